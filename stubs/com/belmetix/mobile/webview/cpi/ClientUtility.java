package com.belmetix.mobile.webview.cpi;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.belmetix.mobile.webview.utilities.DeviceIdentifiers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the belmetix ad SDK's client utility (the SDK and its tracking service are not
 * available). It builds the identifiers and URLs the project's code asks for; firing a URL only
 * logs it and sends nothing.
 */
public class ClientUtility {

	public static Map getIdentifiers(Context context) {
		DeviceIdentifiers ids = new DeviceIdentifiers(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		Map<String, String> map = new HashMap<String, String>();
		map.put("ssid", ids.getSsid());
		map.put("pid", ids.getPid());
		return map;
	}

	public static void fireUrl(String url, Map identifiers) {
		Log.i("Belmetix SDK", "not sent (stand-in): " + url);
	}

	public static String getBaseUrl(PflexCPIManager.PflxEnvironment environment) {
		PflexCPIManager manager = new PflexCPIManager();
		manager.setEnvironment(environment);
		return manager.getUrl();
	}

	public static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
}
