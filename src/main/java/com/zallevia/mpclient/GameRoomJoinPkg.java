package com.zallevia.mpclient;

/**
 * Answer to joining a game room.
 */
public class GameRoomJoinPkg {
	public boolean mSuccess;
	public long mChatChanId;
	public long mPlayerOwner;
	public GameRoom mRoom;
}
