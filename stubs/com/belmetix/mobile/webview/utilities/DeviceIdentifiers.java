package com.belmetix.mobile.webview.utilities;

/**
 * Stand-in for the belmetix ad SDK's device identifiers (the SDK is not available): both ids
 * are the device's android id.
 */
public class DeviceIdentifiers {
	private final String id;

	public DeviceIdentifiers(String id) {
		this.id = id == null ? "" : id;
	}

	public String getSsid() {
		return id;
	}

	public String getPid() {
		return id;
	}
}
