package com.galvotix.darts.menu;

import android.view.View;
import android.widget.AdapterView;

/**
 * Shared by the setup spinners: any change re-checks whether the strength choice applies.
 */
class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
	private final MenuSpFragment fragment;

	SpinnerSelectionListener(MenuSpFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Every spinner change re-checks the strength spinner, whatever position was picked.
		fragment.updateStrengthSpinner();
	}

	/**
	 * Losing the selection leaves the strength spinner unchanged.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
