/*
 * One participant's identity, score, dart count and bot settings, kept in public fields that the
 * game code writes directly.
 */
package com.galvotix.darts.game;

import com.zallevia.mpclient.PlayerInfo;

public class Player
{
	public long playerId;
	public String name;
	public int avatarId;
	public int score;
	public int dartsThrown = 0;
	public boolean isBot = false;
	public BotLevel botLevel;
	
	public Player(long playerId, String name, int avatarId) {
		this.playerId = playerId;
		this.name = name;
		this.avatarId = avatarId;
	}
	
	public Player(PlayerInfo pi) {
		// A player built from PlayerInfo always gets avatar 0.
		this(pi.mPlayerId, pi.mPlayerName, 0);
	}
	
	public void setScore(int score) {
		this.score = score;
	}
	
	/**
	 * This is the only method shown that sets isBot to true.
	 */
	public void setBotLevel(BotLevel level) {
		this.isBot = true;
		this.botLevel = level;
	}
}
