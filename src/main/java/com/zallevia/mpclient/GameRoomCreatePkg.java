package com.zallevia.mpclient;

import com.galvotix.socket.JsonMessage;

/**
 * What the player chose for a new game room; sent to the server as a whole and handed
 * from the create screen to the room list as an encoded extra (StringEncoder).
 */
public class GameRoomCreatePkg implements JsonMessage {
	public String mName;
	public int mSize;
	public boolean mRated;
	public boolean mPublic;
	public GameExtraPkg mExtraPkg;
}
