package com.zallevia.mpclient.chat;

/**
 * A joined chat channel: id (negative for a private channel not yet confirmed) and description.
 * unread is set when a message arrives while the channel is not the current one, and cleared when
 * it becomes current.
 */
public class ChannelInfo {
	public long id;
	public String name;
	public boolean unread;

	/**
	 * unread starts false.
	 */
	public ChannelInfo(long id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * Replaces the negative id once the private channel is confirmed.
	 */
	public void setId(long id) {
		this.id = id;
	}

	public void setDescription(String name) {
		this.name = name;
	}

	public boolean hasUnread() {
		return unread;
	}
}
