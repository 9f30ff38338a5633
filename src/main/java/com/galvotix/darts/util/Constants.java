package com.galvotix.darts.util;

/**
 * Fixed values of the darts app.
 */
public class Constants {
	/** The id of darts among the games of the game server. */
	public static final long GAME_ID = 1;
}
