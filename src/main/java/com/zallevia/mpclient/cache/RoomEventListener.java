package com.zallevia.mpclient.cache;

import com.zallevia.mpclient.GameRoomJoinPkg;

/**
 * Game room events.
 */
public interface RoomEventListener {
	default void onGameRoomUpdate(long guid, boolean result) {
	}

	default void onGameRoomJoin(GameRoomJoinPkg pkg) {
	}
}
