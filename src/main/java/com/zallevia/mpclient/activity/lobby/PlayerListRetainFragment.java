package com.zallevia.mpclient.activity.lobby;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zallevia.mpclient.list.PlayerListModel;
import com.zallevia.mpclient.server.Server;

/** Keeps track of the current player list */
public class PlayerListRetainFragment extends Fragment {

	private PlayerListModel playerList;
	private Server server;

	public PlayerListRetainFragment() {}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Closes the previous model first so only one list stays open; the parameter is a server id,
	 * not the Server field.
	 */
	public final PlayerListModel createPlayerList(final long server) {
		if (playerList != null) {
			playerList.close();
		}
		this.playerList = new PlayerListModel(this.server, server);
		return playerList;
	}

	public final PlayerListModel getPlayerList() {
		return playerList;
	}

	public final void setSession(final Server server) {
		this.server = server;
	}

	/**
	 * Only called when the owner is truly gone, since the instance is retained.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (playerList != null) {
			playerList.close();
		}
	}

}
