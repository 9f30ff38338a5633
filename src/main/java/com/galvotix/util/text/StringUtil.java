package com.galvotix.util.text;

import com.galvotix.util.crypto.T3Utils;

/**
 * Login hashes of "account:password": the key is the hash registration stores, the secret a hash
 * of the key.
 */
public class StringUtil {

	public static String hashLoginKey(String s) {
		return T3Utils.hash(s);
	}

	public static String hashLoginSecret(String s) {
		return T3Utils.hash(hashLoginKey(s));
	}
}
