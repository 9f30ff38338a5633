package com.galvotix.lib.util;

import java.util.Locale;

/**
 * Masks banned words in chat and profile texts.
 */
public class WordFilter {

	/**
	 * Replaces every occurrence of a word of the list, in any case, by as many '*'.
	 */
	public static String filter(String[] words, String text) {
		// Null text stays null.
		if (text == null) return null;
		StringBuilder sb = new StringBuilder(text);
		// Matching runs on an unmasked lower-case copy, so overlapping words are all masked: the
		// words ab and bc turn abc into ***.
		String lower = text.toLowerCase(Locale.ROOT);
		for (String w : words) {
			String lw = w.toLowerCase(Locale.ROOT);
			int i = lower.indexOf(lw);
			while (i >= 0) {
				for (int k = i; k < i + lw.length(); k++) sb.setCharAt(k, '*');
				// The search resumes after the end of the match.
				i = lower.indexOf(lw, i + lw.length());
			}
		}
		return sb.toString();
	}

	/** The number in s, or 0 when s holds none. */
	public static int parseInt(String s) {
		return com.galvotix.util.text.StringUtil.parseInt(s);
	}
}
