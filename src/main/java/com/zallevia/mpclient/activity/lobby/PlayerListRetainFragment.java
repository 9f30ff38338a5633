/*
 * Retained fragment that owns at most one ListReader across activity recreation. setServer must
 * come before createPlayerList, since the reader is built with the server stored at that time. The
 * reader is destroyed when a new one replaces it and when the fragment is finally destroyed.
 */
package com.zallevia.mpclient.activity.lobby;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zallevia.mpclient.cache.MultiplayerServer;
import com.zallevia.mpclient.list.ListReader;

/** Keeps track of the current player list */
public class PlayerListRetainFragment extends Fragment {

	private ListReader playerList;
	private MultiplayerServer server;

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
	 * Closes the previous model first so only one list stays open.
	 */
	public final ListReader createPlayerList(final long listId) {
		if (playerList != null) {
			playerList.destroy();
		}
		// If setServer was not called first, the reader is created with a null server.
		this.playerList = new ListReader(this.server, listId);
		return playerList;
	}

	public final ListReader getPlayerList() {
		return playerList;
	}

	public final void setServer(final MultiplayerServer server) {
		this.server = server;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The reader survives configuration changes and is closed only here or when it is
		// replaced.
		if (playerList != null) {
			playerList.destroy();
		}
	}

}
