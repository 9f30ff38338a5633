package com.zallevia.mpclient.cache;

/**
 * Receives every message the server delivers.
 */
public interface MessageListener {
	/**
	 * message can be of any type; an implementer checks for the types it handles.
	 */
	default void onMessage(Object message) {
	}
}
