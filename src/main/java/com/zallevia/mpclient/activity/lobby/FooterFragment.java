/*
 * Lobby footer fragment that inflates frag_footer, keeps its footer layout and status text, and
 * updates per-item progress bars. The lists rowItems and rowViews are parallel: the view at index
 * i belongs to the item at index i.
 */
package com.zallevia.mpclient.activity.lobby;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zallevia.mpclient.R;
import com.zallevia.mpclient.activity.MpApplication;

import java.util.ArrayList;

public class FooterFragment extends Fragment implements ProgressListener {

	private LinearLayout footerLayout;
	private TextView statusText;

	private MpApplication appContext;

	private Activity activity;

	private ArrayList rowViews = new ArrayList();
	private ArrayList rowItems = new ArrayList();

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		activity = getActivity();
		appContext = (MpApplication) getActivity().getApplicationContext();

		View view = layoutInflater.inflate(R.layout.frag_footer, viewGroup, false);
		footerLayout = (LinearLayout) view.findViewById(R.id.footer);
		statusText = (TextView) view.findViewById(R.id.status);
		return view;
	}


	@Override
	public final void setItemProgress(FooterItem item, int progress) {
		// The item is matched by identity. The first match sets its progress bar, and an unknown
		// item changes nothing.
		for (int i = 0; i < rowItems.size(); i++)
			if (item == rowItems.get(i)) {
				((ProgressBar) rowViews.get(i)).setProgress(progress);
				break;
			}
	}

}
