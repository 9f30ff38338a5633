// Stand-in for Google Analytics v4 (com.google.android.gms.analytics.GoogleAnalytics): no network, hits are dropped.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) instance = new GoogleAnalytics();
		return instance;
	}

	public void setLocalDispatchPeriod(int seconds) {
	}

	public Tracker newTracker(int configResId) {
		return new Tracker();
	}
}
