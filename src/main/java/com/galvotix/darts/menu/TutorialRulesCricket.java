/*
 * Shows a static page with the cricket rules by inflating its layout without attaching it to the
 * container.
 */
package com.galvotix.darts.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallevia.activity.BaseFragment;
import com.galvotix.darts.R;

public class TutorialRulesCricket extends BaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.rules_cricket, container, false);
	}
}
