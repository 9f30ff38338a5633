/*
 * A player entry of the server lists, identified within a list by its player id through getId.
 */
package com.zallevia.mpclient;

import com.zallevia.mpclient.list.ListEntry;

public class PlayerInfo implements ListEntry {
	public long mPlayerId;
	public String mPlayerName;
	public int mRating;
	public boolean mHasImg;

	@Override
	public long getId() {
		return mPlayerId;
	}
}
