package com.galvotix.darts.highscore;

import android.view.View;
import android.widget.AdapterView;

/**
 * Long press on a highscore row. Meant to open the player menu (PlayerItem.showLongPressMenu), as
 * the other player lists do; PlayerItem needs the profile screens, which are not in the build yet,
 * so the press is left unconsumed for now.
 */
class PlayerLongClickListener implements AdapterView.OnItemLongClickListener {

	private final HighscoreOnlineFragment fragment;

	PlayerLongClickListener(HighscoreOnlineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}
}
