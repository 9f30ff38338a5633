package com.zallevia.mpclient;

/**
 * Moves a channel from chanIdOld to chanIdNew with a new description.
 */
public class ChanUpdatePkg {
	public long chanIdOld;
	public long chanIdNew;
	public String descr;
}
