package com.zallevia.mpclient.cache;

/**
 * Receives every message the server delivers. Implementers override the one of the three names
 * they use; onMessage hands on to onServerMessage, which hands on to handleMessage.
 */
public interface MessageListener {
	default void onMessage(Object message) {
		onServerMessage(message);
	}

	default void onServerMessage(Object message) {
		handleMessage(message);
	}

	default void handleMessage(Object message) {
	}
}
