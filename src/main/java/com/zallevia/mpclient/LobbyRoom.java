package com.zallevia.mpclient;

/**
 * A lobby room and the id of the list holding its game rooms.
 */
public class LobbyRoom {
	public long mRoomId;
	public long mListIdGameRooms;
}
