/*
 * Base for fragments that inflate a layout chosen by the subclass and pass the root view to
 * initViews. An optional listener is notified once the host activity has been created.
 */
package com.zallevia.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

	private FragmentListener listener;

	@Override
	public final View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View root = inflater.inflate( getLayoutId(), container, false );
		initViews(root);
		return root;
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState ) {
		super.onActivityCreated( savedInstanceState );
		if( listener != null ) {
			listener.onFragmentReady(this);
		}
	}

	protected abstract int getLayoutId();

	protected abstract void initViews(View view);

	public void setListener(FragmentListener listener) {
		this.listener = listener;
	}
}
