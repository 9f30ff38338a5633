package com.zallevia.mpclient;

import com.zallevia.mpclient.list.ListEntry;

/**
 * A game room of a lobby room: its players are the list mRoomId.
 */
public class GameRoom implements ListEntry {
	public long mRoomId;
	public String mName;
	public int mPlayersCurr;
	public int mPlayersMax;
	public boolean mRated;
	public GameExtraPkg mExtraPkg;

	@Override
	public long getId() {
		return mRoomId;
	}
}
