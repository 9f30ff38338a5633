/*
 * Buffers aim, hit and end events and applies them to the game one at a time, in arrival order,
 * each time processNext runs. An event is applied only when it belongs to the player whose turn it
 * is.
 */
package com.galvotix.darts.game;

import com.zallevia.general.Logger;
import com.zallevia.general.Vector3;
import com.zallevia.mpclient.GameType;
import com.galvotix.common.util.ThreadUtil;

import java.util.Vector;

public class ThrowQueue {
	/**
	 * add is not synchronized on the queue, so concurrent adds rely on Vector's own locking.
	 */
	private Vector<GameEvent> items = new Vector<GameEvent>();
	private final DartGame game;
	
	public ThrowQueue(DartGame game) {
		this.game = game;
	}
	
	public void add(GameEvent event) {
		items.add(event);
	}
	
	public synchronized void processNext()
	{
		// While there is no current player, nothing is removed, so the events wait for a later
		// call.
		if (items.size() > 0 && game.getCurrPlayer() != null) {
			
			GameEvent ev = items.remove(0);
			if (ev == null) return;
			// An event of another player than the current one is dropped, not requeued.
			if (ev.playerId != game.getCurrPlayer().playerId) {
				Logger.error("GQ", "handle, but not curr player (" + ev + ")");
				return;
			}
			
			if (ev instanceof GameEvent.AimEvent) {
				GameEvent.AimEvent aev = (GameEvent.AimEvent)ev;
				Logger.info("GQ", "aim " + aev.aimX + " " + aev.aimY);
				game.setAimOffset(new Vector3(aev.aimX, aev.aimY, 0));
			}
			if (ev instanceof GameEvent.HitEvent) {
				// When spectating, a replayed throw waits 1.8 seconds before it starts.
				if (game.type == GameType.SPECTATE) ThreadUtil.sleep(1800);
				GameEvent.HitEvent hev = (GameEvent.HitEvent)ev;
				Logger.info("GQ", "throw");
				game.throwAt(hev.hitX, hev.hitY, hev.hitZ, true);
			}
			if (ev instanceof GameEvent.EndEvent) {
				game.nextPlayer();
			}
		}
	}

	
}
