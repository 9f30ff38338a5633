/*
 * Keeps the client's chat state: joined channels, a buffer of recent messages per channel, the
 * current channel and a map from remote private ids to negative local ids. Server packages arrive
 * through joinChannel, updateChannel and addMessage. User actions arrive through leaveChannel,
 * joinPrivateChannel and setCurrentChannel. Changes are passed to the registered ChatListeners.
 * Joins and leaves are reported to the server with sendArray.
 */
package com.zallevia.mpclient.chat;

import com.zallevia.mpclient.ChanJoinPkg;
import com.zallevia.mpclient.ChanUpdatePkg;
import com.zallevia.mpclient.MPConfig;
import com.zallevia.mpclient.log.ClientLog;
import com.zallevia.mpclient.cache.MultiplayerServer;
import com.galvotix.cache.LongKeyMap;

import java.util.concurrent.CopyOnWriteArrayList;

public class ChatHandler {

	private CopyOnWriteArrayList<ChatListener> listeners = new CopyOnWriteArrayList<ChatListener>();
	private LongKeyMap<CopyOnWriteArrayList<ChatMessage>> messagesByChannel = new LongKeyMap<CopyOnWriteArrayList<ChatMessage>>();
	private CopyOnWriteArrayList<ChannelInfo> channels = new CopyOnWriteArrayList<ChannelInfo>();
	/**
	 * Maps a remote private id to the negative local channel id created for it.
	 */
	private LongKeyMap<Long> privChannelIds = new LongKeyMap<Long>();
	/**
	 * Holds true for private channels only; absent ids count as not private.
	 */
	private LongKeyMap<Boolean> privateFlags = new LongKeyMap<Boolean>();
	private long nextPrivateId = 0;
	private long currentChannel = 0;

	public ChatHandler() {
	}

	public synchronized void addMessage(ChatMessage msg) {

		CopyOnWriteArrayList<ChatMessage> buffer = messagesByChannel.get(msg.chanId);
		if (buffer == null) {
			buffer = new CopyOnWriteArrayList<ChatMessage>();
			messagesByChannel.put(msg.chanId, buffer);
		}
		buffer.add(msg);
		// Caps each channel at 35 messages: adding the 36th drops the oldest.
		if (buffer.size() > 35)
			buffer.remove(0);// keep only the latest messages
		ChannelInfo ci = findChannel(msg.chanId);
		// A message for any channel other than the one in view flags that channel unread.
		if (ci != null && msg.chanId != currentChannel) ci.unread = true;

		for (ChatListener l : listeners)
			l.onMessage(msg);
	}

	public void joinChannel(MultiplayerServer server, ChanJoinPkg pkg) {
		// A repeated join adds nothing and notifies no one, but is still acknowledged below.
		if (!hasChannel(pkg.chanId)) {
			ClientLog.info("Chat: join chan " + pkg.chanId);
			ChannelInfo info = new ChannelInfo(pkg.chanId, pkg.chanDescr);
			channels.add(info);
			if (pkg.mPrivateChan)
				privateFlags.put(pkg.chanId, true);

			for (ChatListener l : listeners)
				l.onChannelJoined(pkg);
		}
		server.sendArray("ch", "jc", "" + pkg.chanId); // acknowledge
	}

	public void updateChannel(ChanUpdatePkg update) {

		ChannelInfo c = findChannel(update.chanIdOld);
		if (c != null) {
			ClientLog.info("Chat: update chan id " + update.chanIdOld + " to " + update.descr + " " + update.chanIdNew);
			// remove returns non-null only when the old id was flagged, so the flag moves only for
			// private channels.
			if (privateFlags.remove(update.chanIdOld) != null) privateFlags.put(update.chanIdNew, true);
			c.setId(update.chanIdNew);
			c.setDescription(update.descr);
			for (ChatListener l : listeners)
				l.onChannelUpdated(update);
		} else {
			ClientLog.debug("Chat: update chan id " + update.chanIdOld + " but chan not exist");
		}

		// Done even if the channel was not found, so private id mappings follow the new id.
		for (long key : privChannelIds.keys()) {
			if (privChannelIds.get(key) == update.chanIdOld)
				privChannelIds.put(key, update.chanIdNew);
		}

		if (currentChannel == update.chanIdOld)
			currentChannel = update.chanIdNew;
	}

	public synchronized void leaveChannel(MultiplayerServer server, long chan) {
		ChannelInfo ci = findChannel(chan);
		if (ci != null) {
			// The index is read before removal so the neighbour can be chosen below.
			int index = channels.indexOf(ci);
			channels.remove(ci);
			messagesByChannel.remove(ci.id);

			// drop private channel mappings that point to this channel
			for (long c : privChannelIds.keys()) {
				if (chan == privChannelIds.get(c).longValue()) {
					privChannelIds.remove(c);
				}
			}

			if (channels.size() > 0) {
				// Selects the channel before the removed one, or the new first one when index 0
				// went; leaving index 2 selects index 1.
				if (--index < 0)
					index = 0;
				setCurrentChannel(true, channels.get(index).id);
			}
			server.sendArray("ch", "lc", "" + chan);
			for (ChatListener l : listeners)
				l.onChannelLeft(chan);
		}
	}

	public synchronized void joinPrivateChannel(MultiplayerServer server, long privateId) {

		long local;
		// Reuses the local id when this private id was opened before, so reopening does not add a
		// second channel.
		if (!privChannelIds.containsKey(privateId)) {
			nextPrivateId -= 1; // local ids of private channels are negative
			local = nextPrivateId;
			ChannelInfo ci = new ChannelInfo(local, "...");
			channels.add(ci);
			privChannelIds.put(privateId, local);
			privateFlags.put(local, true);
		} else {
			local = privChannelIds.get(privateId);
			ClientLog.info("ChatHandler: use buffered id " + local + " for privChannel");
		}

		ChanJoinPkg pkg = new ChanJoinPkg(local, privateId, "...", true);
		for (ChatListener l : listeners) {
			l.onChannelJoined(pkg);
			l.onPrivateChannelOpened();
		}

		setCurrentChannel(true, local);

		String msg = "test";
		server.sendArray("ch", "msgn", "" + privateId, "" + local, msg);
	}

	public boolean isPrivateChannel(long chanId) {
		// An absent entry yields false instead of unboxing null.
		return privateFlags.get(chanId) != null ? privateFlags.get(chanId) : false;
	}

	public boolean hasChannel(long chan) {
		for (ChannelInfo c : channels) {
			if (c.id == chan)
				return true;
		}
		return false;
	}

	public ChannelInfo findChannel(long chan) {
		for (ChannelInfo c : channels) {
			if (c.id == chan)
				return c;
		}
		return null;
	}

	public synchronized CopyOnWriteArrayList<ChannelInfo> getChannels() {
		return channels;
	}

	/**
	 * Null for a channel that has received no messages or was left.
	 */
	public CopyOnWriteArrayList<ChatMessage> getMessages(long chanId) {
		return messagesByChannel.get(chanId);
	}

	public void joinLobby(MultiplayerServer server) {
		ChanJoinPkg lobby = new ChanJoinPkg(MPConfig.CHANNEL_STD, 0, "Lobby", false);
		joinChannel(server, lobby);
	}

	public void addListener(ChatListener l) {
		listeners.add(l);
	}

	public void removeListener(ChatListener l) {
		listeners.remove(l);
	}

	/**
	 * Clears the unread flag of the new channel; view decides whether listeners hear of the
	 * switch.
	 */
	public void setCurrentChannel(boolean view, long mCurrentChannel) {
		currentChannel = mCurrentChannel;
		ChannelInfo ci = findChannel(mCurrentChannel);
		if (ci != null) ci.unread = false;
		if (view) {
			for (ChatListener l : listeners) {
				l.onCurrentChannelChanged(currentChannel);
			}
		}
	}

	public long getCurrentChannel() {
		return currentChannel;
	}
}
