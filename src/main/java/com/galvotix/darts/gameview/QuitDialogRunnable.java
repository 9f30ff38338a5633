/*
 * Posted by GameActivity.showQuitDialog to ask about leaving on the UI thread. Leave ends the game
 * through finishGame; Stay only closes the dialog.
 */
package com.galvotix.darts.gameview;

import com.zallevia.mpclient.dialog.StyledDialog;

/**
 * Asks before leaving a running game; leaving ends it.
 */
public class QuitDialogRunnable implements Runnable {

	private final GameActivity gameActivity;

	public QuitDialogRunnable(GameActivity activity) {
		this.gameActivity = activity;
	}

	@Override
	public void run() {
		// No dialog is shown on an activity that is already closing.
		if (gameActivity.isFinishing())
			return;
		StyledDialog dialog = new StyledDialog(gameActivity, "Leave game", "Do you want to leave this game?") {
			@Override
			public void onPositiveClick() {
				dismiss();
				gameActivity.finishGame();
			}

			@Override
			public void onNegativeClick() {
				dismiss();
			}
		};
		dialog.setPositiveText("Leave");
		dialog.setNegativeText("Stay");
		dialog.show();
	}
}
