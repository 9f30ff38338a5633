package com.galvotix.darts.gameview;

import com.galvotix.darts.game.Player;
import com.galvotix.darts.util.AppLogger;

/**
 * Runs when the local player is down to 60 points or less; the hint overlay shows the double-out
 * hint itself, so this only logs the score.
 */
public class LowScoreRunnable implements Runnable {

	private final GameActivity activity;

	public LowScoreRunnable(GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Reads the current player when it runs, 300 ms after the check, so it may log another
		// player or none.
		Player player = activity.game.getCurrPlayer();
		if (player != null)
			AppLogger.log("GameAct: low score " + player.score + " for " + player.name);
	}
}
