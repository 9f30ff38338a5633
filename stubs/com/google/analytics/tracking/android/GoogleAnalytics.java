// Stand-in for the old Google Analytics v2 SDK (com.google.analytics.tracking.android.GoogleAnalytics).
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {
	private static final GoogleAnalytics instance = new GoogleAnalytics();
	private final Tracker tracker = new Tracker();

	public static GoogleAnalytics getInstance(Context context) {
		return instance;
	}

	public Tracker getDefaultTracker() {
		return tracker;
	}
}
