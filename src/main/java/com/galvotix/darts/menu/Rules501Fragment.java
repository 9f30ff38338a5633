/*
 * Shows the static 501 rules page by inflating its layout; it holds no state and is one of the
 * tutorial's pages.
 */
package com.galvotix.darts.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvotix.darts.R;

public class Rules501Fragment extends com.zallevia.activity.BaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.rules_501, container, false);
	}
}
