package com.zallevia.mpclient;

public class PlayerInfo {
	public long mPlayerId;
	public String mPlayerName;
}
