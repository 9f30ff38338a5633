package com.galvotix.util.text;

import com.galvotix.util.crypto.T3Utils;

/**
 * Login hashes of "account:password". Both are the hash registration sends (T3Utils.hash), as an
 * automatic login after registering or with the saved key sends that one hash twice.
 */
public class StringUtil {

	/**
	 * Both methods give the same hash for the same input.
	 */
	public static String hashLoginKey(String s) {
		return T3Utils.hash(s);
	}

	public static String hashLoginSecret(String s) {
		return T3Utils.hash(s);
	}

	/** The number in s, or 0 when s holds none. */
	public static int parseInt(String s) {
		try {
			// Surrounding blanks are allowed, so " 42 " gives 42. Null, non-numeric text and
			// values beyond int range give 0.
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
