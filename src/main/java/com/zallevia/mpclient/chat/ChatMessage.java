package com.zallevia.mpclient.chat;

import com.zallevia.mpclient.list.ListEntry;

/**
 * One chat line: running id, channel, sender id and name, text and arrival time.
 */
public class ChatMessage implements ListEntry {
	public long id;
	public long chanId;
	public long playerId;
	public String name;
	public String message;
	public long date;

	public ChatMessage() {
	}

	public ChatMessage(long id, long chanId, long playerId, String name, String message) {
		this.id = id;
		this.chanId = chanId;
		this.playerId = playerId;
		this.name = name;
		this.message = message;
		this.date = System.currentTimeMillis();
	}

	@Override
	public long getId() {
		return id;
	}
}
