package com.zallevia.mpclient;

/**
 * Answer to a name change (p:sn:n); n is the ordinal.
 */
public enum SetNameResult {
	SUCCESS, BANNED_WORDS, EXISITNG, TOO_LONG;

	public static SetNameResult byInt(int i) {
		// Any value out of range, including a negative one, gives null; the order of the constants
		// is the numbering n.
		return i >= 0 && i < values().length ? values()[i] : null;
	}
}
