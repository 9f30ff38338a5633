package com.zallevia.mpclient;

/**
 * A chat channel joined; for a private channel chanPrivId is the server's private id.
 */
public class ChanJoinPkg {
	public long chanId;
	public long chanPrivId;
	public String chanDescr;
	public boolean mPrivateChan;

	/**
	 * The empty constructor leaves the ids at 0, the description null and the channel not private.
	 */
	public ChanJoinPkg() {
	}

	public ChanJoinPkg(long chanId, long chanPrivId, String chanDescr, boolean privateChan) {
		this.chanId = chanId;
		this.chanPrivId = chanPrivId;
		this.chanDescr = chanDescr;
		this.mPrivateChan = privateChan;
	}
}
