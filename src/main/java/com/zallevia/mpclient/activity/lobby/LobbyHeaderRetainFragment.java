/*
 * Kept across activity recreation. Holds the server, the cached room list, the last chosen room id
 * (-1 means none) and a flag that lets the first connect request through once. LobbyHeaderFragment
 * calls setServer before connectOnce or selectServer.
 */
package com.zallevia.mpclient.activity.lobby;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.zallevia.mpclient.LobbyRoom;
import com.zallevia.mpclient.cache.MultiplayerServer;

/** Keeps the server object and server list */
public class LobbyHeaderRetainFragment extends Fragment {

	private long selectedId = -1;
	private MultiplayerServer server;
	private boolean firstStart = true;
	private LobbyRoom[] servers;

	public LobbyHeaderRetainFragment() {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	/** Only the first call reaches the server. */
	public final void connectOnce() {
		if (firstStart) {
			// The flag is cleared before the null check, so a call made while the server is null
			// still uses up the first start.
			firstStart = false;
			if (server != null) {
				server.joinDefaultRoom();
				server.requestRoomList();
			}
			else {
				Log.e("mpclient", "LobbyHeaderRetain: server is null");
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (server != null) {
			// Because the instance is retained, onDestroy runs when the host finally finishes, not
			// on each configuration change. All rooms are left at that point.
			server.leaveAllRooms();
		}
	}

	/** Go back to the last server */
	public final void resume() {
		// With a known room, that room is joined again. Otherwise the flag is reset so connectOnce
		// sends the default join and room list request again.
		if (selectedId >= 0) {
			selectServer(selectedId);
		}
		else {
			firstStart = true;
			connectOnce();
		}
	}

	/** Change to a new server */
	public final void selectServer(final long id) {
		selectedId = id;
		server.joinRoom(id);
	}

	public final void setServers(final LobbyRoom[] servers) {
		this.servers = servers;
	}

	public final LobbyRoom[] getServers() {
		return servers;
	}

	public final void setSelectedId(final long id) {
		selectedId = id;
	}

	public final void setServer(final MultiplayerServer server) {
		this.server = server;
	}

	public final long getSelectedId() {
		return selectedId;
	}


}
