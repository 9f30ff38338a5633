package com.zallevia.mpclient;

/**
 * Sent by the server when a game starts for this client (played or spectated). mChatChanId is the
 * game's chat channel (joined by a ChanJoinPkg before), as GameRoomJoinPkg carries its room's.
 */
public class GameStartPkg2 {
	public GameInfoPkg2 mGameInfo;
	public long mChatChanId;
}
