package com.zallevia.mpclient;

/**
 * A player's profile as sent in p:pkg: id, name, description, games won and lost, rank, best rank,
 * joined and last seen (the fields ProfileInfoFragment shows, in the order MultiplayerServer reads them).
 */
public class ProfileInfoPkg {
	public long mIdPlayer;
	public String mName;
	public String mDescr;
	public int mGamesWon;
	public int mGamesLost;
	public long mRank;
	public long mRankMax;
	public long mTsJoined;
	public long mTsLast;

	public ProfileInfoPkg() {
	}

	/**
	 * won and lost are narrowed to int, so counts beyond int range wrap.
	 */
	public ProfileInfoPkg(long idPlayer, String name, String descr, long won, long lost, int rank, int rankMax, long tsJoined, long tsLast) {
		mIdPlayer = idPlayer;
		mName = name;
		mDescr = descr;
		mGamesWon = (int) won;
		mGamesLost = (int) lost;
		mRank = rank;
		mRankMax = rankMax;
		mTsJoined = tsJoined;
		mTsLast = tsLast;
	}
}
