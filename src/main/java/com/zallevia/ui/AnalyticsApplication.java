/*
 * Initializes Flurry with a key taken from string resources at startup, and lazily creates one
 * Google Analytics tracker shared by the whole process.
 */
package com.zallevia.ui;

import android.app.Application;

import com.zallevia.general.BaseContextHelper;
import com.zallevia.resources.AppResources;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsApplication extends Application {

	private BaseContextHelper helper = null;

	@Override
	public void onCreate() {
		super.onCreate();
		FlurryAgent.init(this, getString(AppResources.StringResources.FlurryApiKey));
	}

	private Tracker tracker = null;

	/**
	 * Synchronized so that concurrent first calls create only one tracker; later calls return the
	 * cached instance.
	 */
	synchronized public final Tracker getTracker() {
		if( tracker == null ) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			// dispatch queued hits every 30 seconds
			analytics.setLocalDispatchPeriod(30);

			tracker = analytics.newTracker(AppResources.AnalyticsResources.analytics);
			com.zallevia.general.Logger.info("BaseContext", "create tracker");
		}

		return tracker;
	}
}
