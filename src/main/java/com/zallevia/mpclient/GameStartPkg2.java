package com.zallevia.mpclient;

/**
 * Sent by the server when a game starts for this client (played or spectated).
 */
public class GameStartPkg2 {
	public GameInfoPkg2 mGameInfo;
}
