package com.belmetix.mobile.webview.sdk;

import android.app.Application;
import android.provider.Settings;

import com.belmetix.mobile.webview.utilities.DeviceIdentifiers;

/**
 * Stand-in for the belmetix ad SDK's manager (the SDK is not available): it only hands out the
 * device identifiers.
 */
public class AdManager {
	private static AdManager instance;
	private final Application application;

	private AdManager(Application application) {
		this.application = application;
	}

	public static synchronized AdManager getInstance(Application application) {
		if (instance == null)
			instance = new AdManager(application);
		return instance;
	}

	public DeviceIdentifiers getDeviceIdentifiers() {
		return new DeviceIdentifiers(Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID));
	}
}
