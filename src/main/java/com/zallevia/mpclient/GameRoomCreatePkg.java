package com.zallevia.mpclient;

import com.galvotix.lib.socket.Packet;

/**
 * What the player chose for a new game room; sent to the server as a whole.
 */
public class GameRoomCreatePkg implements Packet {
	public String mName;
	public int mSize;
	public boolean mRated;
	public boolean mPublic;
	public GameExtraPkg mExtraPkg;
}
