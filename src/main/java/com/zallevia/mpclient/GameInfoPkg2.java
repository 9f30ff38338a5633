package com.zallevia.mpclient;

/**
 * Describes one game on the server; mGameType holds a GameType.toInt() value.
 */
public class GameInfoPkg2 {
	public int mGameType;
}
