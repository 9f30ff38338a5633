package com.zallevia.mpclient.cache;

/**
 * Connection and login events of the server.
 */
public interface LoginListener {
	default void onConnected() {
	}

	default void onConnectionLost() {
	}

	default void onConnectionClosed() {
	}

	default void onLoginSuccess() {
	}

	default void onVoiceChannel(int channel) {
	}

	default void onVersionChecked(int latestVersion) {
	}
}
