package com.zallevia.ui;

/**
 * Told when a BaseFragment's activity is created.
 */
public interface FragmentListener {
	void onFragmentReady(BaseFragment fragment);
}
