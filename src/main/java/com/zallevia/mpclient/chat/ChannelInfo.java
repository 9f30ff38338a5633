package com.zallevia.mpclient.chat;

/**
 * A joined chat channel: id (negative for a private channel not yet confirmed) and description.
 */
public class ChannelInfo {
	public long id;
	public String name;

	public ChannelInfo(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setDescription(String name) {
		this.name = name;
	}
}
