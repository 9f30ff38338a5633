package com.galvotix.darts.highscore;

import com.zallevia.menu.DropdownButton;
import com.zallevia.menu.DropdownListener;

/**
 * Game-type dropdown of HighscorePersonalFragment: reloads the list for the picked type.
 */
class TypeSelectedListener implements DropdownListener {

	private final HighscorePersonalFragment fragment;

	TypeSelectedListener(HighscorePersonalFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(DropdownButton view, int selectedIndex) {
		// The picked index is not passed on, and every selection triggers a full reload.
		fragment.loadHighscores();
	}
}
