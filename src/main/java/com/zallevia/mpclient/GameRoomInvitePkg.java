package com.zallevia.mpclient;

/**
 * An invitation into a game room, by the named player.
 */
public class GameRoomInvitePkg {
	public String playerName;
	public GameRoom gameRoom;
}
