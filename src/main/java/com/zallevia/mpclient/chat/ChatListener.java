package com.zallevia.mpclient.chat;

import com.zallevia.mpclient.ChanJoinPkg;
import com.zallevia.mpclient.ChanUpdatePkg;

/**
 * Chat events from ChatHandler.
 */
public interface ChatListener {
	default void onMessage(ChatMessage msg) {
	}

	default void onChannelJoined(ChanJoinPkg pkg) {
	}

	default void onChannelUpdated(ChanUpdatePkg pkg) {
	}

	default void onChannelLeft(long chanId) {
	}

	default void onPrivateChannelOpened() {
	}

	default void onCurrentChannelChanged(long chanId) {
	}
}
