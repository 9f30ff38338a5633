/*
 * Game-over dialog that names the winner. Leave calls finishGame on the game screen; the other
 * button only closes the dialog.
 */
package com.galvotix.darts.gameview;

import com.zallevia.mpclient.dialog.StyledDialog;
import com.galvotix.darts.game.Player;

/**
 * End-of-game dialog naming the winner; leaving ends the game screen.
 */
public class GameOverDialog extends StyledDialog {

	private final GameActivity gameActivity;

	/**
	 * The first activity receives finishGame; the second hosts the dialog.
	 */
	public GameOverDialog(GameActivity context, GameActivity activity, String title, Player winner) {
		super(activity, title, winner.name + " wins!");
		this.gameActivity = context;
	}

	@Override
	public void onPositiveClick() {
		dismiss();
		gameActivity.finishGame();
	}

	@Override
	public void onNegativeClick() {
		// Closes only the dialog; the screen stays open.
		dismiss();
	}
}
