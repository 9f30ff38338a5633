/*
 * Forwards every activity result to the fragments registered through addFragment. On each start it
 * sends a screen-view hit, named after the concrete class, to the shared tracker. The application
 * must be an AnalyticsApplication, because both tracker accessors cast to it.
 */
package com.zallevia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.zallevia.general.Logger;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.concurrent.CopyOnWriteArrayList;

public class BaseFragmentActivity extends FragmentActivity {

	/**
	 * A copy-on-write list, so fragments can be added or removed while onActivityResult iterates
	 * over it.
	 */
	private final CopyOnWriteArrayList<Fragment> fragments = new CopyOnWriteArrayList<Fragment>();
	private boolean created = false;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		created = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		created = false;
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult( requestCode, resultCode, data );
		// Every registered fragment receives each result whatever its request code, so fragments
		// must filter by request code themselves.
		for( Fragment fragment: fragments ) {
			fragment.onActivityResult( requestCode, resultCode, data );
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		Logger.info("BaseFragmentActivity", "track pageview " + getClass().getName());
		Tracker tracker = ((AnalyticsApplication)this.getApplication()).getTracker();
		tracker.setScreenName(this.getClass().getName());
		tracker.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public Tracker getTracker() {
		return ((AnalyticsApplication)getApplication()).getTracker();
	}

	public void addFragment( Fragment fragment ) {
		fragments.add( fragment );
	}

	public void removeFragment( Fragment fragment ) {
		fragments.remove( fragment );
	}
}
