/*
 * Game room callbacks that default to doing nothing; onGameRoomUpdate passes its two values to
 * onRoomEvent and then to onLeaveResult.
 */
package com.zallevia.mpclient.cache;

import com.zallevia.mpclient.GameRoomJoinPkg;

/**
 * Game room events.
 */
public interface RoomEventListener {
	default void onGameRoomUpdate(long guid, boolean result) {
		onRoomEvent(guid, result);
		onLeaveResult(guid, result);
	}

	default void onRoomEvent(long roomId, boolean delete) {
	}

	default void onRoomJoined(GameRoomJoinPkg pkg) {
	}

	default void onLeaveResult(long roomId, boolean leaving) {
	}
}
