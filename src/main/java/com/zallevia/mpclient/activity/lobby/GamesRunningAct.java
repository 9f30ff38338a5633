package com.zallevia.mpclient.activity.lobby;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zallevia.mpclient.GameInfoPkg2;

import com.zallevia.mpclient.R;
import com.zallevia.mpclient.activity.ServerActivity;
import com.zallevia.mpclient.list.ListReader;

/**
 * The games running on the server, opened from the info row of the room list: the server's list
 * of running games, shown as the profile's games are (players, game, start, duration so far). A tap
 * spectates the game when the config allows it (MPConfig.mSpectate).
 */
public class GamesRunningAct extends ServerActivity implements AdapterView.OnItemClickListener {
	/** The server's list of running games. */
	public static final long LIST_GAMES_RUNNING = -3;

	private GameProfileAdapter adapter;

	public static void launch(Activity activity) {
		activity.startActivity(new Intent(activity, GamesRunningAct.class));
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.games_running;
	}

	@Override
	protected void onServerCreate(Bundle savedInstanceState) {
		adapter = new GameProfileAdapter(this, -1, handler, new ListReader(server, LIST_GAMES_RUNNING));
		adapter.setEmptyLayoutRes(R.layout.listrow_empty_games_running);
		// The adapter is registered here and destroyed in onServerDestroy; the two must stay
		// paired.
		adapter.register();
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
		((ListView) findViewById(R.id.list)).setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GameInfoPkg2 game = adapter.getEntry(position);
		// A tap does nothing on a row without a game, or when the config turns spectating off.
		if (game != null && app.getConfig().mSpectate) {
			server.spectateGame(game.mGameId);
		}
	}

	@Override
	protected void onServerDestroy() {
		adapter.destroy();
	}
}
