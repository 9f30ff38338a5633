package com.zallevia.mpclient.chat;

import com.zallevia.mpclient.list.ListEntry;

import java.util.Calendar;

/**
 * One chat line: running id, channel, sender id and name, text and arrival time ("HH:mm", as the
 * chat list shows it). ChatItem is the older version of this class.
 */
public class ChatMessage implements ListEntry {
	public long id;
	public long chanId;
	public long playerId;
	public String name;
	public String message;
	public String date;

	/**
	 * Leaves every field unset: date is null and the ids are 0.
	 */
	public ChatMessage() {
	}

	public ChatMessage(long id, long chanId, long playerId, String name, String message) {
		this.id = id;
		this.chanId = chanId;
		this.playerId = playerId;
		this.name = name;
		this.message = message;
		Calendar c = Calendar.getInstance();
		// Local time at construction, not the send time. For example, 9:05 in the morning gives
		// "09:05".
		this.date = String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
	}

	@Override
	public long getId() {
		return id;
	}
}
