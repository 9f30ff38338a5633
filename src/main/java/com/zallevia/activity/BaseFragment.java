package com.zallevia.activity;

import android.app.Activity;
import android.support.v4.app.Fragment;
import com.zallevia.ui.BaseFragmentActivity;

public class BaseFragment extends Fragment {

	/** Adds self to the parent Activity onAttach. **/
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) activity).addFragment(this);
		} else {
			// Attaching to any other Activity fails here, so every BaseFragment is registered with
			// a BaseFragmentActivity.
			throw new IllegalStateException("BaseFragment can only be added to BaseFragmentActivity");
		}
	}

	/** Removes self from the parent Activity onDetach. **/
	@Override
	public void onDetach() {
		super.onDetach();
		((BaseFragmentActivity) getActivity()).removeFragment(this);
	}
}
