package com.zallevia.mpclient.cache;

/**
 * Game history events: a game started or ended; and room events of the lobby screens.
 */
public interface ChannelListener {
	/**
	 * All callbacks default to no-ops, so a listener overrides only what it needs.
	 */
	default void onGameStarted(long guid) {
	}

	default void onGameEnded(long guid) {
	}

	default void onPlayerListChanged(long roomId) {
	}

	default void onRoomLeft(long channelId) {
	}

	default void onRoomEvent(long channelId, long userId, int msgType) {
	}

	default void onPlayerOnline(long userId) {
	}

	default void onStatusRefresh(long userId) {
	}
}
