package com.zallevia.mpclient.chat;

import com.zallevia.mpclient.ChanJoinPkg;
import com.zallevia.mpclient.ChanUpdatePkg;

/**
 * Chat events from ChatHandler. onMessage hands each message on to onChatMessage, which the chat
 * screen implements, and to onChatInvite, where the lobby header picks those that open a private chat.
 */
public interface ChatListener {
	/**
	 * Overriding onMessage skips onChatMessage and onChatInvite unless the override calls them.
	 */
	default void onMessage(ChatMessage msg) {
		onChatMessage(msg);
		// Every message reaches onChatInvite, so it has to ignore messages that open no private
		// chat.
		onChatInvite(msg);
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

	default void onChatMessage(ChatMessage msg) {
	}

	default void onChatInvite(ChatMessage msg) {
	}

	default void onConnected() {
	}

	default void onConnectionLost() {
	}

	default void onDisconnected() {
	}

	default void onPing(long pingTime) {
	}

	default void onPlayerOffline(long playerId) {
	}
}
