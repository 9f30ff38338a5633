// Stand-in for Google Analytics v4 (com.google.android.gms.analytics.Tracker); a(Map) is the obfuscated send the app calls.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
	public void setScreenName(String name) {
	}

	public void send(Map<String, String> hit) {
	}

	public void a(Map<String, String> hit) {
		send(hit);
	}
}
