/*
 * Lists the stored personal scores for the game type chosen in a dropdown. initViews creates the
 * adapter and wires the dropdown. onActivityCreated, and every dropdown selection, then call
 * reloadScores. reloadScores reads up to 30 entries from ScoreStore, replaces the adapter's items
 * and sets a placeholder row naming the type.
 */
package com.galvotix.darts.highscore;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.zallevia.general.ItemListAdapter;
import com.zallevia.menu.DropdownButton;
import com.zallevia.menu.DropdownListener;
import com.zallevia.ui.BaseFragment;
import com.galvotix.darts.DartContext;
import com.galvotix.darts.R;
import com.galvotix.darts.game.DartType;

public class PersonalScoresFragment extends BaseFragment {

	private ListView scoreList;
	private DropdownButton typeDropdown;
	private ItemListAdapter<ScoreRow> adapter;
	private Context appContext;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		reloadScores();
	}

	/**
	 * Synchronized so that reloads from the lifecycle and from the dropdown listener do not
	 * interleave their adapter updates.
	 */
	private synchronized void reloadScores() {
		DartType dartType;

		// Positions 0 to 2 map to 501, 301 and cricket; any other position falls back to 501.
		switch (typeDropdown.getSelectedItemPosition()) {
		case 0:
			dartType = DartType.M501;
			break;
		case 1:
			dartType = DartType.M301;
			break;
		case 2:
			dartType = DartType.CRICKET;
			break;
		default:
			dartType = DartType.M501;
		}

		ScoreStore.ScoreEntry[] scores = new ScoreStore(appContext, dartType).topScores(30);
		adapter.clearPending();
		// The cast requires the application context to be a DartContext; otherwise it throws
		// ClassCastException.
		adapter.setEmptyItem(new ScoreRow((DartContext)appContext, dartType));
		for (ScoreStore.ScoreEntry score : scores) {
			adapter.addItem(new ScoreRow(appContext, score.date, score.score));
		}
		adapter.requestRefresh();
	}

	@Override
	protected void initViews(View v) {
		// The store and the rows are given the application context, not the activity.
		appContext = getActivity().getApplicationContext();
		scoreList = (ListView)v.findViewById(R.id.list);
		typeDropdown = (DropdownButton)v.findViewById(R.id.drop_type);

		adapter = new ItemListAdapter<ScoreRow>(new Handler());
		scoreList.setAdapter(adapter);

		typeDropdown.setDropdownListener(new DropdownListener() {
			@Override
			public void onItemSelected(DropdownButton b, int pos) {
				reloadScores();
			}
		});
		typeDropdown.prepareDialog(getActivity(), appContext.getResources().getStringArray(R.array.spn_menu_gsubtype));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.frag_highscore_personal;
	}

}
