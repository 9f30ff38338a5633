/*
 * Hands every click on the start button to MenuSpFragment's static startGame, with the fragment
 * the listener was built with.
 */
package com.galvotix.darts.menu;

import android.view.View;

/**
 * Start button of the single-player setup.
 */
class StartClickListener implements View.OnClickListener {
	private final MenuSpFragment fragment;

	StartClickListener(MenuSpFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		MenuSpFragment.startGame(fragment);
	}
}
