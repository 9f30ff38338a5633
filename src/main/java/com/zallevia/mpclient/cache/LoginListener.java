package com.zallevia.mpclient.cache;

/**
 * Connection and login events of the server.
 */
public interface LoginListener {
	/**
	 * Default no-ops: a listener overrides only the events it handles.
	 */
	default void onConnected() {
	}

	default void onConnectionLost() {
	}

	default void onConnectionClosed() {
	}

	default void onLoginSuccess() {
	}

	/** The "vc" answer to the version check. */
	default void onVersionChecked(int latestVersion) {
	}
}
