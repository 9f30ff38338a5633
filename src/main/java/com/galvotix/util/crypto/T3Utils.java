package com.galvotix.util.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes for account data; the server treats them as opaque strings.
 */
public class T3Utils {

	/**
	 * SHA-256 of the UTF-8 bytes, as 64 lower-case hex digits.
	 */
	public static String hash(String s) {
		try {
			// SHA-256 is required on every Java platform, so the catch below is not expected to
			// run.
			byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			// %02x prints each byte unsigned with a leading zero, so -1 gives ff and 10 gives 0a;
			// 32 bytes give 64 digits.
			for (byte b : d) sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
