package com.galvotix.darts.multiplayer;

/**
 * Events of a running online game, from the darts server to the game screen.
 */
public interface MultiplayerListener {
	/**
	 * DartsServer calls the opponent events after adding them to the game's turn.
	 */
	public void onOpponentAim(float offsetX, float offsetY);
	public void onOpponentThrow(float x, float y);
	public void showOpponentLeftDialog();
	public void showReconnectDialog();
	public void showKickedDialog();
	public void onServerEnd();
}
