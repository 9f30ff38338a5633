/*
 * Shows the tournament: a join toggle, a rules button, place and score texts, and a list of status
 * messages. onServerViewCreated registers with the server for room and tournament events, and
 * onServerDetach removes those registrations. Each event posts a Runnable to the handler, and the
 * Runnable updates views or the adapter's rows. The join state is kept locally and changes on each
 * click.
 */
package com.zallevia.mpclient.activity.lobby;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zallevia.mpclient.GameStartPkg2;
import com.zallevia.mpclient.GameType;
import com.zallevia.mpclient.LobbyRoom;
import com.zallevia.mpclient.activity.ServerFragment;
import com.zallevia.mpclient.cache.MultiplayerServer;
import com.zallevia.mpclient.listener.GameStartListener;
import com.zallevia.mpclient.cache.LobbyListener;
import com.zallevia.mpclient.cache.TournamentListener;
import com.galvotix.darts.R;
import com.galvotix.darts.tutorial.Rules;

public class TournamentInfoFragment extends ServerFragment implements View.OnClickListener, GameStartListener, LobbyListener, TournamentListener {

	private TournamentRowAdapter adapter;
	private AlertDialog wonDialog;
	private Button infoButton, joinButton;
	private boolean joined = false;
	private ListView list;
	private Lobby lobby;
	TextView levelText, typeText, scoreText;

	public TournamentInfoFragment() {}

	@Override
	protected final int getLayoutId() {
		return R.layout.frag_tournament_info;
	}

	@Override
	public void onClick(View view) {
		if (view == joinButton) {
			if (!joined) {
				server.joinTournament();
			}
			else {
				server.leaveTournament();
			}
			// The state flips right after the request is sent, so the label shows what was asked
			// for, not an answer from the server.
			setJoined(!joined);
		}
		if (view == infoButton) {
			Rules.start(activity, 2);
		}
	}

	/** Stores the join state and shows it on the join button */
	private void setJoined(final boolean isJoined) {
		joined = isJoined;
		if (joined) {
			joinButton.setText(app.getResources().getString(R.string.btn_waiting));
		}
		else {
			joinButton.setText(app.getResources().getString(R.string.btn_join));
		}
	}

	@Override
	protected final void onServerViewCreated(final View view) {
		lobby = (Lobby) getActivity();
		list = (ListView) view.findViewById(R.id.list);
		scoreText = (TextView) view.findViewById(R.id.txt_score);
		levelText = (TextView) view.findViewById(R.id.txt_level);
		typeText = (TextView) view.findViewById(R.id.txt_type);
		joinButton = (Button) view.findViewById(R.id.btn_join);
		joinButton.setOnClickListener(this);
		infoButton = (Button) view.findViewById(R.id.btn_info);
		infoButton.setOnClickListener(this);
		wonDialog = new AlertDialog.Builder(activity).setTitle("Tournament won").setMessage("Bonus score: ").setPositiveButton("Return", new TournamentWonListener(this)).create();
		adapter = new TournamentRowAdapter(this, server, handler);
		// A model initialised with the app replaces the adapter's default empty model.
		final TournamentRows model = new TournamentRows();
		model.init(app);
		adapter.setModel(model);
		list.setAdapter(adapter);
		server.addRoomListener(this);
		server.addListener((TournamentListener)this);
		// Called directly so the game type and join label are filled as soon as the view exists.
		// The id is ignored.
		onLobbyRoomJoined(0);
	}

	@Override
	protected final void onServerDetach() {
		server.removeRoomListener(this);
		server.removeListener((TournamentListener)this);
		adapter.dispose();
	}

	@Override
	public final boolean onGameStart(GameStartPkg2 game) {
		// Only spectate games are handled here: they launch the spectator view and return true.
		// Every other type returns false.
		if (game.mGameInfo.mGameType == GameType.SPECTATE.toInt()) {
			app.getLauncher().launchSpectate(activity, app, server, game, 0);
			return true;
		}
		return false;
	}

	@Override
	protected final void onServerActivityCreated() {}

	@Override
	protected final void onServerDestroy() {}

	@Override
	public final void onTournamentUpdated() {
		handler.post(new RefreshTournamentTask(this));
	}

	@Override
	public final void onScoreUpdated(final int place, final int score, final String msg) {
		handler.post(new TournamentScoreTask(this, place, score, msg));
	}

	@Override
	public final void onLeaveRequested() {
		// Leave requests are confirmed at once, and the local joined flag is not changed.
		server.confirmTournamentLeave();
	}

	@Override
	public final void onLobbyRoomJoined(long id) {
		handler.post(new TournamentStartTask(this));
	}

	@Override
	public final void onRoomList(LobbyRoom[] rooms) {}


	/** Closes the won dialog. */
	static class TournamentWonListener implements DialogInterface.OnClickListener {
		TournamentWonListener(TournamentInfoFragment fragment) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/** The tournament's status messages, newest first. */
	static class TournamentRowAdapter extends BaseAdapter {
		private final TournamentInfoFragment fragment;
		private TournamentRows model = new TournamentRows();

		TournamentRowAdapter(TournamentInfoFragment fragment, MultiplayerServer server, Handler handler) {
			this.fragment = fragment;
		}

		void setModel(TournamentRows model) {
			this.model = model;
		}

		void dispose() {
			// Empties the rows list in place; the adapter keeps the same model.
			model.rows.clear();
		}

		@Override
		public int getCount() {
			return model.rows.size();
		}

		@Override
		public Object getItem(int position) {
			return model.rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View row, ViewGroup parent) {
			// Reuses the recycled row when one is given and inflates a new one only when row is
			// null.
			if (row == null)
				row = View.inflate(fragment.activity, R.layout.listrow_game_tournament, null);
			((TextView) row.findViewById(R.id.txt_message)).setText(model.rows.get(position));
			return row;
		}
	}

	/** The joined count changed (t:joined): the rows are shown again. */
	static class RefreshTournamentTask implements Runnable {
		private final TournamentInfoFragment fragment;

		RefreshTournamentTask(TournamentInfoFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			// The rows are not changed; only the list is redrawn.
			fragment.adapter.notifyDataSetChanged();
		}
	}

	/** A status message (t:stat): place and round shown, the message added to the rows. */
	static class TournamentScoreTask implements Runnable {
		private final TournamentInfoFragment fragment;
		private final int place, score;
		private final String msg;

		TournamentScoreTask(TournamentInfoFragment fragment, int place, int score, String msg) {
			this.fragment = fragment;
			this.place = place;
			this.score = score;
			this.msg = msg;
		}

		@Override
		public void run() {
			// place goes to the level text and score to the score text.
			fragment.levelText.setText("" + place);
			fragment.scoreText.setText("" + score);
			// Inserting at index 0 keeps the newest message first. Rows [a, b] plus c become [c,
			// a, b].
			fragment.adapter.model.rows.add(0, msg);
			fragment.adapter.notifyDataSetChanged();
		}
	}

	/** Shows the game the tournament plays and the join state. */
	static class TournamentStartTask implements Runnable {
		private final TournamentInfoFragment fragment;

		TournamentStartTask(TournamentInfoFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			fragment.typeText.setText(fragment.app.getNavigator().getGameName(fragment.app, null));
			// Applies the stored flag to the button label again.
			fragment.setJoined(fragment.joined);
		}
	}
}
