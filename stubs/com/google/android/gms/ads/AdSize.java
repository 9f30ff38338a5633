// Stand-in for com.google.android.gms.ads.AdSize.
package com.google.android.gms.ads;

public class AdSize {
	/**
	 * Holds no width or height, unlike the library's smart banner size.
	 */
	public static final AdSize SMART_BANNER = new AdSize();
}
