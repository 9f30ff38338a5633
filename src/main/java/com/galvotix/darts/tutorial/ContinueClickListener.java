package com.galvotix.darts.tutorial;

import android.view.View;

/**
 * Continue button of the tutorial: moves on to the next step.
 */
class ContinueClickListener implements View.OnClickListener {

	private final Tutorial tutorial;

	ContinueClickListener(Tutorial tutorial) {
		this.tutorial = tutorial;
	}

	@Override
	public void onClick(View v) {
		// No check happens here; whether Continue can be pressed depends only on the button's
		// enabled state.
		tutorial.showStep();
	}
}
