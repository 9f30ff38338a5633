package com.galvotix.lib.codec;

import android.util.Base64;

import java.io.IOException;

public class Base64Codec {
	/** Encodes without line breaks, which would split a protocol line. */
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String encoded) throws IOException {
		try {
			return Base64.decode(encoded, Base64.NO_WRAP);
		} catch (IllegalArgumentException e) {
			// Malformed input becomes an IOException, so callers treat it like any failed read.
			throw new IOException(e);
		}
	}
}
