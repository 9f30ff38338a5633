package com.zallevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaseFragmentActivity extends FragmentActivity {
	/** List of registered Fragments. **/
	private final CopyOnWriteArrayList fragments = new CopyOnWriteArrayList();
	/** Did onCreate() get called? */
	private boolean created = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tracks whether the Activity lies between onCreate and onDestroy.
		created = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		created = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Deliver onActivityResult to fragments.
		Iterator iter = fragments.iterator();
		// Every registered fragment receives every result, whatever its request code, so each
		// fragment must filter by request code itself.
		while (iter.hasNext()) {
			Fragment frag = (Fragment) iter.next();
			frag.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Must be paired with activityStop in onStop so the analytics session covers only the
		// visible period.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	/**
	 * Share the tracker from the global analytics instance.
	 * 
	 * @return the global tracker
	 */
	public final Tracker getTracker() {
		return GoogleAnalytics.getInstance(this).getDefaultTracker();
	}

	/** Add a Fragment reference to this Activity. **/
	public final void addFragment(Fragment frag) {
		fragments.add(frag);
	}

	/** Remove a Fragment reference from this Activity. **/
	public final void removeFragment(Fragment frag) {
		// Removing a fragment that was never added leaves the list unchanged.
		fragments.remove(frag);
	}
}
