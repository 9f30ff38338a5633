/*
 * Headless fragment, kept across activity recreation by setRetainInstance, that holds one
 * ListReader. Because of that, a list survives configuration changes. attachTo adds it under a tag
 * the owner can look up. When the fragment is finally destroyed, it destroys the reader.
 */
package com.zallevia.mpclient.list;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class ListReaderRetainFragment extends Fragment {

	private ListReader reader;

	public ListReaderRetainFragment() {
		setRetainInstance(true);
	}

	public final void attachTo(Fragment targetFragment, String tag) {
		setTargetFragment(targetFragment, 0);
		// The tag is what findFragmentByTag uses to find this fragment again after recreation.
		targetFragment.getFragmentManager().beginTransaction().add(this, tag).commit();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public final void setReader(ListReader reader) {
		this.reader = reader;
	}

	public final ListReader getReader() {
		return reader;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A retained fragment's onDestroy runs only when it is really discarded, so the reader
		// lives until then.
		if (reader != null)
			reader.destroy();
	}

}
