/*
 * Lists locally stored top scores for the game type chosen in a dropdown. loadHighscores maps the
 * dropdown index to a DartType and reads up to 30 entries from a ScoreStore for that type. It then
 * rebuilds the adapter's items and asks it to refresh. The first load runs from onActivityCreated,
 * after onCreateView has set up the list and the dropdown.
 */
package com.galvotix.darts.highscore;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zallevia.general.ItemListAdapter;
import com.zallevia.menu.DropdownButton;
import com.galvotix.darts.DartContext;
import com.galvotix.darts.R;
import com.galvotix.darts.game.DartType;

public class HighscorePersonalFragment extends Fragment {

	private Context context;

	private ListView listView;
	private DropdownButton typeDropdown;
	private ItemListAdapter<ScoreRow> scoreAdapter;

	public HighscorePersonalFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The application context is kept for ScoreStore and row creation, and it is cast to
		// DartContext when the empty row is built.
		this.context = getActivity().getApplicationContext();
		View view = inflater.inflate(R.layout.frag_highscore_personal, container, false);
		listView = (ListView) view.findViewById(R.id.list);
		typeDropdown = (DropdownButton) view.findViewById(R.id.drop_type);

		// The Handler is bound to the thread that runs onCreateView.
		scoreAdapter = new ItemListAdapter<ScoreRow>(new Handler());
		listView.setAdapter(scoreAdapter);

		typeDropdown.setDropdownListener(new TypeSelectedListener(this));
		typeDropdown.prepareDialog(getActivity(), context.getResources().getStringArray(R.array.spn_menu_gsubtype));

		return view;
	}

	/**
	 * Synchronized so that two loads on this fragment cannot interleave their clear and add steps.
	 */
	final synchronized void loadHighscores() {

		final DartType type;
		// Index 0 maps to M501, 1 to M301 and 2 to CRICKET; any other index falls back to M501.
		// For example, index 2 loads cricket scores.
		switch (typeDropdown.getSelectedIndex()) {
		case 0:
			type = DartType.M501;
			break;
		case 1:
			type = DartType.M301;
			break;
		case 2:
			type = DartType.CRICKET;
			break;
			default:
				type = DartType.M501;
		}
		// At most 30 entries are requested.
		ScoreStore.ScoreEntry[] entries = new ScoreStore(context, type).topScores(30);
		// Pending items are cleared first so that a reload replaces the list rather than appending
		// to it.
		scoreAdapter.clearPending();

		// The empty row is built for the same type; the cast requires the application context to
		// be a DartContext, otherwise it throws ClassCastException.
		scoreAdapter.setEmptyItem(new ScoreRow((DartContext) context, type));

		for (ScoreStore.ScoreEntry entry : entries) {
			scoreAdapter.addItem(new ScoreRow(context, entry.date, entry.score));
		}
		// The refresh is requested only after every row has been added.
		scoreAdapter.requestRefresh();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Safe to read typeDropdown here because onCreateView has already assigned it.
		loadHighscores();
	}
}
