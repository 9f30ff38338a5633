/*
 * Pairs each ad error with a fixed integer code from 1 to 4, which getCode returns.
 */
package com.belmetix.mobile.webview.listener;

public enum PflexAdErrorCode {
	INVALID_REQUEST(1), NO_FILL(2), NETWROK_ERROR(3), INTERNAL_ERROR(4);

	private final int code;

	PflexAdErrorCode(int code) {
		this.code = code;
	}

	public final int getCode() {
		return code;
	}
}
