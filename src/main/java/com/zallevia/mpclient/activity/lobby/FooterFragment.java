package com.zallevia.mpclient.activity.lobby;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallevia.mpclient.LayoutIds;
import com.zallevia.mpclient.ViewIds;
import com.zallevia.mpclient.activity.MPContext;

import java.util.ArrayList;

/**
 * Shows per-item progress rows in the lobby footer.
 */
public class FooterFragment extends Fragment implements ProgressListener {

	private LinearLayout footerLayout;
	private TextView statusText;

	private MPContext appContext;

	private Activity activity;

	private ArrayList rowViews = new ArrayList();
	private ArrayList rowItems = new ArrayList();

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		activity = getActivity();
		appContext = (MPContext) getActivity().getApplicationContext();

		View view = layoutInflater.inflate(LayoutIds.FOOTER, viewGroup, false);
		footerLayout = (LinearLayout) view.findViewById(ViewIds.FOOTER_LAYOUT);
		statusText = (TextView) view.findViewById(ViewIds.STATUS_TEXT);
		return view;
	}


	/**
	 * Does nothing when the item is not in rowItems.
	 */
	@Override
	public final void setItemProgress(FooterItem item, int progress) {
		// Matches by identity, not equals(); rowItems and rowViews are parallel lists, so index i
		// of one must always pair with index i of the other.
		for (int i = 0; i < rowItems.size(); i++)
			if (item == rowItems.get(i)) {
				((RowView) rowViews.get(i)).setProgress(progress);
				break;
			}
	}

}
