/*
 * Shows the static how-to-play tutorial page by inflating its layout; it is the first entry in the
 * tutorial's fragment list.
 */
package com.galvotix.darts.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvotix.darts.R;

public class TutorialPlayFragment extends com.zallevia.activity.BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tutorial_darts_play, container, false);
	}
}
