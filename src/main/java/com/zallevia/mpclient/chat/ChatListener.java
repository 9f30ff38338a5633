package com.zallevia.mpclient.chat;

import com.zallevia.mpclient.ChanJoinPkg;
import com.zallevia.mpclient.ChanUpdatePkg;

/**
 * Chat events from ChatHandler. The screens implement them under their own names (onChatMessage,
 * onChannelJoin, onChannelUpdate, onChannelLeave, onChannelSwitch), to which these hand on. Every
 * message also goes to onChatInvite, where the lobby header picks those that open a private chat.
 */
public interface ChatListener {
	default void onMessage(ChatMessage msg) {
		onChatMessage(msg);
		onChatInvite(msg);
	}

	default void onChannelJoined(ChanJoinPkg pkg) {
		onChannelJoin(pkg);
	}

	default void onChannelUpdated(ChanUpdatePkg pkg) {
		onChannelUpdate(pkg);
	}

	default void onChannelLeft(long chanId) {
		onChannelLeave(chanId);
	}

	default void onPrivateChannelOpened() {
	}

	default void onCurrentChannelChanged(long chanId) {
		onChannelSwitch(chanId);
	}

	default void onChatMessage(ChatMessage msg) {
	}

	default void onChannelJoin(ChanJoinPkg pkg) {
	}

	default void onChannelUpdate(ChanUpdatePkg pkg) {
	}

	default void onChannelLeave(long chanId) {
	}

	default void onChannelSwitch(long chanId) {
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
