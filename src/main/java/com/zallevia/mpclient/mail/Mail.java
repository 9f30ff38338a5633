package com.zallevia.mpclient.mail;

import com.zallevia.mpclient.list.ListEntry;

/**
 * One mail as a list entry: in the inbox (list -12) the newest mail of a thread, whose id is the
 * thread id; in a thread (list -13) one message, whose id is the message id.
 */
public class Mail implements ListEntry {
	public long mId;
	public long mThreadId;
	public long mPlayerId;
	public String mPlayerName;
	public String mMessage;
	public long mTs;
	public boolean mRead;

	/**
	 * Leaves the ids 0 and mRead false.
	 */
	public Mail() {
	}

	public Mail(long threadId, long playerId, String playerName, String message) {
		// A new mail starts as an inbox entry, so its id is the thread id.
		this.mId = threadId;
		this.mThreadId = threadId;
		this.mPlayerId = playerId;
		this.mPlayerName = playerName;
		this.mMessage = message;
	}

	@Override
	public long getId() {
		return mId;
	}
}
