package com.galvotix.darts;

import android.app.Activity;
import android.content.Intent;

import com.zallevia.mpclient.activity.Preferences;

/**
 * Opens the preferences; with debug set they also show the server address and port options.
 */
public class PrefHelper {

	public void showPreferences(Activity activity, boolean debug) {
		Intent intent = new Intent(activity, Preferences.class);
		// The key "dbg" must match the one the preferences screen reads.
		intent.putExtra("dbg", debug);
		activity.startActivity(intent);
	}
}
