package com.galvotix.darts.menu;

import android.view.View;
import android.widget.Toast;

/**
 * Highscore button of the single-player setup: only a short notice.
 */
class HcClickListener implements View.OnClickListener {
	private final MenuSpFragment fragment;

	HcClickListener(MenuSpFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Only a short toast shows; nothing opens and no state changes.
		Toast.makeText(fragment.getActivity(), "Not yet available.", Toast.LENGTH_SHORT).show();
	}
}
