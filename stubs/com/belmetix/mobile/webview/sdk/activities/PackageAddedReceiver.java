package com.belmetix.mobile.webview.sdk.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the belmetix ad SDK's install receiver (the SDK and its tracking service are not
 * available): it notices when the offered package is installed and logs it; nothing is sent.
 */
public class PackageAddedReceiver extends BroadcastReceiver {
	private final String packageName;
	private final String oid;

	public PackageAddedReceiver(Context context, String packageName, String oid, String displayedOffers) {
		this.packageName = packageName;
		this.oid = oid;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (packageName != null && packageName.equals(NotificationProcessorActivity.getDataSchemePart(intent)))
			Log.i("Belmetix SDK", "installed " + packageName + " for offer " + oid + " (stand-in, not sent)");
	}
}
