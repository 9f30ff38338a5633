package com.galvotix.darts.net;

import com.zallevia.mpclient.cache.MultiplayerServer;

/**
 * The darts client's connection to the game server; also serves as the game's
 * MultiplayerManager.
 */
public class DartsServer extends MultiplayerServer {

	public DartsServer(String host, int port) {
		super(host, port);
	}

	@Override
	public void handleStringArray(String[] args) {
	}

	@Override
	public void handleMessage(Object message) {
	}
}
