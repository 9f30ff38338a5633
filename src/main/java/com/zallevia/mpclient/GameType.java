/*
 * Game modes; toInt returns the ordinal, so reordering the constants changes their numbers.
 */
package com.zallevia.mpclient;

public enum GameType {
	MP, SPECTATE, SP_BOT, SP_TWO_PLAYERS, SP_PRACTICE, SP_ONE_PLAYER;

	public int toInt() {
		return ordinal();
	}

	public boolean isOnline() {
		return this == MP || this == SPECTATE;
	}
}
