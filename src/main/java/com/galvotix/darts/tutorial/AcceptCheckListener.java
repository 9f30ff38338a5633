package com.galvotix.darts.tutorial;

import android.widget.CompoundButton;

/**
 * Accept box of the terms step: Continue is enabled only while it is ticked.
 */
class AcceptCheckListener implements CompoundButton.OnCheckedChangeListener {

	private final Tutorial tutorial;

	AcceptCheckListener(Tutorial tutorial) {
		this.tutorial = tutorial;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// This follows every change, so unticking the box disables Continue again.
		tutorial.continueButton.setEnabled(isChecked);
	}
}
