/*
 * Callbacks a game uses to report turn changes, scored throws, status changes, start, stop and
 * refresh.
 */
package com.galvotix.darts.game;

public interface GameListener
{
	public void onTurnChanged(Player newPlayer);
	public void onScoreChanged(int segment, int multiplier);
	public void onStatusChanged(GameStatus status);
	public void onGameStart();
	public void onGameStop();
	public void onRefresh();
}
