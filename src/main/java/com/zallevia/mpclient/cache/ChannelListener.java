package com.zallevia.mpclient.cache;

/**
 * Game history events: a game started or ended.
 */
public interface ChannelListener {
	default void onGameStarted(long guid) {
	}

	default void onGameEnded(long guid) {
	}
}
