package com.galvotix.darts.gameview;

import com.galvotix.darts.game.Player;
import com.galvotix.darts.util.AppLogger;

/**
 * Runs after the pause that follows a change of turn and logs who plays now.
 */
public class PlayerChangedRunnable implements Runnable {

	private final GameActivity activity;

	public PlayerChangedRunnable(GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The player is read when this runs, not at the change of turn, so a quick second change
		// logs the newer player.
		Player player = activity.game.getCurrPlayer();
		if (player != null)
			AppLogger.log("GameAct: curr player now " + player.name + " (score " + player.score + ")");
	}
}
