package com.galvotix.darts.highscore;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zallevia.general.ScoreAdapter;
import com.zallevia.menu.DropdownButton;
import com.galvotix.darts.R;
import com.galvotix.darts.game.DartType;

/**
 * Shows locally stored highscores for the game type picked in the dropdown.
 */
public class HighscorePersonalFragment extends Fragment {

	private Context context;

	private ListView listView;
	private DropdownButton typeDropdown;
	private ScoreAdapter scoreAdapter;

	public HighscorePersonalFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		this.context = getActivity().getApplicationContext();
		View view = inflater.inflate(R.layout.frag_highscore_personal, container, false);
		listView = (ListView) view.findViewById(R.id.list);
		typeDropdown = (DropdownButton) view.findViewById(R.id.drop_type);

		scoreAdapter = new ScoreAdapter();
		listView.setAdapter(scoreAdapter);

		typeDropdown.setListener(new TypeSelectedListener(this));
		typeDropdown.setItems(getActivity(), context.getResources().getStringArray(R.array.spin_gametype));

		return view;
	}

	/**
	 * Rebuilds the whole list with a header row followed by one row for each stored score.
	 */
	final synchronized void loadHighscores() {

		final DartType type;
		// The dropdown index maps to the order of spin_gametype; any other index falls back to
		// 501.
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
		HighscoreTable table = new HighscoreTable(context, type);
		HighscoreEntry[] entries = table.getScores();
		scoreAdapter.clear();

		HighscoreItem titleItem = new HighscoreItem(context, type);
		scoreAdapter.addHeader(titleItem);

		for (HighscoreEntry entry : entries) {
			HighscoreItem item = new HighscoreItem(context, entry.time, entry.score);
			scoreAdapter.addItem(item);
		}
		scoreAdapter.refresh();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Loaded here and not in onCreateView, after the activity exists.
		loadHighscores();
	}
}
