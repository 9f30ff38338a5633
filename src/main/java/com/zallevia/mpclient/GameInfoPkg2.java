package com.zallevia.mpclient;

import com.zallevia.mpclient.list.ListEntry;

/**
 * Describes one game on the server; mGameType holds a GameType.toInt() value. The players with
 * their ratings, the winners' ids and the start and end times (0 while running).
 */
public class GameInfoPkg2 implements ListEntry {
	public long mGameId;
	public int mGameType;
	public PlayerInfo[] mPlayers;
	public int[] mRatings;
	public long[] mPlayersWon;
	public long mTsStart;
	public long mTsEnded;
	public GameExtraPkg mExtraPkg;

	@Override
	public long getId() {
		return mGameId;
	}
}
