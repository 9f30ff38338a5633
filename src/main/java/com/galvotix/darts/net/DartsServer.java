package com.galvotix.darts.net;

import com.zallevia.mpclient.cache.LoginListener;
import com.zallevia.mpclient.cache.MultiplayerServer;
import com.zallevia.mpclient.cache.ReconnectListener;
import com.galvotix.darts.game.DartGame;
import com.galvotix.darts.multiplayer.MultiplayerListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The darts client's connection to the game server; also serves as the game's
 * MultiplayerManager.
 */
public class DartsServer extends MultiplayerServer {

	private final CopyOnWriteArrayList<MultiplayerListener> gameListeners = new CopyOnWriteArrayList<MultiplayerListener>();
	private DartGame game;

	public DartsServer(String host, int port) {
		super(host, port);
	}

	@Override
	public void handleStringArray(String[] args) {
	}

	@Override
	public void handleMessage(Object message) {
	}

	// The running online game (GameActMP, AimRenderer, GLHud). Wire names beyond "g","throw",
	// "g","lf" and "g","exceed" are this client's own choice.
	public void setGame(DartGame game) {
		this.game = game;
	}

	public DartGame getGame() {
		return game;
	}

	public void sendAim(float x, float y) {
		sendArray("g", "aim", x + "", y + "");
	}

	public void sendLeave() {
		sendArray("g", "leave");
	}

	public void suspendGame() {
		sendArray("g", "suspend");
	}

	public void resumeGame() {
		sendArray("g", "resume");
	}

	public void addListener(MultiplayerListener l) {
		if (!gameListeners.contains(l))
			gameListeners.add(l);
	}

	public void removeListener(MultiplayerListener l) {
		gameListeners.remove(l);
	}

	public void addListener(ReconnectListener l) {
		addReconnectListener(l);
	}

	public void removeListener(ReconnectListener l) {
		removeReconnectListener(l);
	}

	public void addListener(LoginListener l) {
		addConnectionListener(l);
	}

	public void removeListener(LoginListener l) {
		removeConnectionListener(l);
	}
}
