package com.zallevia.mpclient;

/**
 * A player's profile as sent in p:pkg.
 */
public class ProfileInfoPkg {
	public long mIdPlayer;
	public String mName;
	public String mDescr;
	public int mGamesWon;
	public int mGamesLost;
	public int mGamesDraw;
	public int mGamesAborted;
	public long mRating;
	public long mTsJoined;
	public long mTsLast;
	public long mRank;
	public long mRankMax;

	public ProfileInfoPkg() {
	}

	public ProfileInfoPkg(long idPlayer, String name, String descr, long won, long lost, int draw, int aborted, long rating, long tsJoined) {
		mIdPlayer = idPlayer;
		mName = name;
		mDescr = descr;
		mGamesWon = (int) won;
		mGamesLost = (int) lost;
		mGamesDraw = draw;
		mGamesAborted = aborted;
		mRating = rating;
		mTsJoined = tsJoined;
	}
}
