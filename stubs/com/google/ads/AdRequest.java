// Stand-in for com.google.ads.AdRequest (old AdMob SDK): holds nothing.
package com.google.ads;

public class AdRequest {

	public AdRequest addTestDevice(String deviceId) {
		return this;
	}
}
