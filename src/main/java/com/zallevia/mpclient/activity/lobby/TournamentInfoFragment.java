package com.zallevia.mpclient.activity.lobby;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zallevia.mpclient.GameStartPkg;
import com.zallevia.mpclient.GameType;
import com.zallevia.mpclient.ServerEntry;
import com.zallevia.mpclient.activity.ServerFragment;
import com.zallevia.mpclient.list.EntryAdapter;
import com.zallevia.mpclient.server.GameStartListener;
import com.zallevia.mpclient.server.LobbyListener;
import com.zallevia.mpclient.server.TournamentListener;
import com.galvotix.darts.R;

/**
 * Tournament screen; join state is kept locally and flipped on each button press.
 */
public class TournamentInfoFragment extends ServerFragment implements View.OnClickListener, GameStartListener, LobbyListener, TournamentListener {

	private EntryAdapter adapter;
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
			// The state flips right after the request, without waiting for the server to answer.
			setJoined(!joined);
		}
		if (view == infoButton) {
			mpContext.getChatStore().showInfo(activity);
		}
	}

	/** Stores the join state and shows it on the join button */
	private void setJoined(final boolean isJoined) {
		joined = isJoined;
		if (joined) {
			joinButton.setText(mpContext.getResources().getString(R.string.btn_waiting));
		}
		else {
			joinButton.setText(mpContext.getResources().getString(R.string.btn_join));
		}
	}

	@Override
	protected final void initViews(final View view) {
		lobby = (Lobby) getActivity();
		list = (ListView) view.findViewById(R.id.list);
		scoreText = (TextView) view.findViewById(R.id.txt_score);
		levelText = (TextView) view.findViewById(R.id.txt_level);
		typeText = (TextView) view.findViewById(R.id.txt_type);
		joinButton = (Button) view.findViewById(R.id.btn_join);
		joinButton.setOnClickListener(this);
		infoButton = (Button) view.findViewById(R.id.btn_info);
		infoButton.setOnClickListener(this);
		// Built once per view so a later win only needs to show it.
		wonDialog = new AlertDialog.Builder(activity).setTitle("Tournament won").setMessage("Bonus score: ").setPositiveButton("Return", new TournamentWonListener(this)).create();
		adapter = new TournamentRowAdapter(this, server, handler);
		final TournamentRows model = new TournamentRows();
		model.init(mpContext);
		adapter.setModel(model);
		list.setAdapter(adapter);
		server.addListener((LobbyListener)this);
		server.addListener((TournamentListener)this);
		server.addListener((GameStartListener)this);
		// Triggers the initial tournament load the same way a server change would.
		onServerSelected(0);
	}

	@Override
	protected final void release() {
		server.removeListener((LobbyListener)this);
		server.removeListener((TournamentListener)this);
		server.removeListener((GameStartListener)this);
		adapter.dispose();
	}

	@Override
	public final boolean onGameStart(GameStartPkg game) {
		final String message = "GameList: start pkg type " + game.getGameInfo().mGameType;
		if (game.getGameInfo().mGameType == GameType.SPECTATE) {
			mpContext.getChatStore().startGame(activity, mpContext, server, game);
			return true;
		}
		return false;
	}

	@Override
	protected final void loadData() {}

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
		server.confirmTournamentLeave();
	}

	@Override
	public final void onServerSelected(long id) {
		handler.post(new TournamentStartTask(this));
	}

	@Override
	public final void onServersUpdated(ServerEntry[] servers) {}

}
