package com.galvotix.darts.net;

import com.zallevia.mpclient.cache.LoginListener;
import com.zallevia.mpclient.cache.MultiplayerServer;
import com.zallevia.mpclient.cache.ReconnectListener;
import com.galvotix.darts.game.DartGame;
import com.zallevia.mpclient.GameType;
import com.galvotix.darts.game.GameEvent;
import com.galvotix.darts.game.X01Game;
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

	/**
	 * Game messages of the opponent, relayed by the server while a game runs: g:aim:x:y and
	 * g:throw:power:x:y replay through the game's ThrowQueue, g:exceed (the opponent's time ran
	 * out) passes the turn, g:status:player:throw:score1:score2:reset restores a 501/301 game;
	 * g:left, g:recon, g:kicked and g:end go to the game screen. A spectator's messages end with the
	 * id of the player who threw.
	 */
	@Override
	public void handleStringArray(String[] args) {
		// The field is read once, so the whole message works on one game even if setGame changes
		// it meanwhile.
		DartGame game = this.game;
		// Only g messages are handled, and only while a game is set.
		if (game == null || !args[0].equals("g") || args.length < 2)
			return;
		// A spectator takes the thrower from the last field when there are more than two fields; a
		// player's opponent is always player2.
		long opponent = game.type == GameType.SPECTATE && args.length > 2 ? Long.parseLong(args[args.length - 1]) : game.player2.playerId;
		if (args[1].equals("aim")) {
			float x = Float.parseFloat(args[2]), y = Float.parseFloat(args[3]);
			// The event is queued before the listeners are told, so they find it in the turn.
			game.getTurn().add(new GameEvent.AimEvent(opponent, x, y));
			for (MultiplayerListener l : gameListeners)
				l.onOpponentAim(x, y);
		}
		if (args[1].equals("throw")) {
			float x = Float.parseFloat(args[3]), y = Float.parseFloat(args[4]);
			// In a throw the power comes before the position, unlike in aim.
			game.getTurn().add(new GameEvent.HitEvent(opponent, Float.parseFloat(args[2]), x, y));
			for (MultiplayerListener l : gameListeners)
				l.onOpponentThrow(x, y);
		}
		if (args[1].equals("exceed"))
			game.getTurn().add(new GameEvent.EndEvent(opponent));
		// Game kinds other than X01Game ignore status.
		if (args[1].equals("status") && game instanceof X01Game)
			((X01Game) game).restoreStatus(Long.parseLong(args[2]), Integer.parseInt(args[3]), Integer.parseInt(args[4]),
					Integer.parseInt(args[5]), Integer.parseInt(args[6]));
		// The copy-on-write list lets a listener remove itself inside its callback.
		for (MultiplayerListener l : gameListeners) {
			if (args[1].equals("left"))
				l.showOpponentLeftDialog();
			if (args[1].equals("recon"))
				l.showReconnectDialog();
			if (args[1].equals("kicked"))
				l.showKickedDialog();
			if (args[1].equals("end"))
				l.onServerEnd();
		}
	}

	/** A connection lost during a game shows the game screen's reconnect dialog. */
	@Override
	public void onConnectionLost() {
		// The reconnect dialog shows only while a game is set.
		super.onConnectionLost();
		if (game != null)
			for (MultiplayerListener l : gameListeners)
				l.showReconnectDialog();
	}

	@Override
	public boolean isBusy() {
		return game != null;
	}

	@Override
	public void handleMessage(Object message) {
	}

	// The running online game (GameActMP, AimRenderer, GLHud).
	public void setGame(DartGame game) {
		this.game = game;
	}

	public DartGame getGame() {
		return game;
	}

	public void sendAim(float x, float y) {
		// The floats go out in Float.toString form, which Float.parseFloat reads back.
		sendArray("g", "aim", x + "", y + "");
	}

	public void sendLeave() {
		sendArray("g", "leave");
	}

	public void suspendGame() {
		sendArray("g", "suspend");
	}

	public void resumeGame() {
		// Resuming reconnects and sends no g message.
		reconnect();
	}

	public void addListener(MultiplayerListener l) {
		// Adding a listener twice keeps one entry, so each listener gets an event once.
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
