/*
 * Callbacks reporting whether a reconnection attempt succeeded or failed.
 */
package com.zallevia.mpclient.cache;

public interface ReconnectListener {
	public void onReconnected();
	public void onReconnectFailed();
}
