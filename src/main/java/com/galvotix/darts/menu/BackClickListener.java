package com.galvotix.darts.menu;

import android.view.View;

/**
 * Back button of the single-player setup: returns to the previous menu page.
 */
class BackClickListener implements View.OnClickListener {
	private final MenuSpFragment fragment;

	BackClickListener(MenuSpFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Popping is asynchronous, and an empty back stack leaves the page as it is.
		fragment.getActivity().getSupportFragmentManager().popBackStack();
	}
}
