/*
 * Runs when launched with extras that name an app. It builds a click event URL from the package
 * name, displayed offers and offer id, and fires it with the device identifiers. It then registers
 * a receiver for package installs and opens the app's page from the appurl extra. The receiver is
 * registered in onCreate and unregistered in onDestroy, so each launch pairs the two calls.
 */
package com.belmetix.mobile.webview.sdk.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.belmetix.mobile.webview.cpi.ClientUtility;
import com.belmetix.mobile.webview.cpi.PflexCPIManager.PflxEnvironment;
import com.belmetix.mobile.webview.sdk.AdManager;
import com.belmetix.mobile.webview.utilities.DeviceIdentifiers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity which takes care of tracking app installation notifications
 *
 */
public class NotificationProcessorActivity extends Activity {

	/**
	 * Filled in onCreate from the packageName extra.
	 */
	private List packageNames;
	/**
	 * Kept so that onDestroy can unregister the same receiver instance that onCreate registered.
	 */
	private PackageAddedReceiver receiver;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		packageNames = new ArrayList();
		// The extras are read without a null check, so the launching intent must carry an extras
		// bundle.
		String packageName = this.getIntent().getExtras().getString("packageName");
		packageNames.add(packageName);
		String displayedOffers = this.getIntent().getExtras().getString("displayedoffers");
		String oid = this.getIntent().getExtras().getString("oid");

		ClientUtility clientUtility = new ClientUtility();
		// fire clksdk url
		String clkSdkUrl = this.createClkSdkUrl(packageName, displayedOffers,
				oid);
		Map identifiers = ClientUtility.getIdentifiers(this.getApplicationContext());
		// createClkSdkUrl returns null after a JSONException, and in that case nothing is fired.
		if (clkSdkUrl != null && identifiers != null) {
			ClientUtility.fireUrl(clkSdkUrl, identifiers);
		}

		// register broadcast receiver
		String packageNameInternal = this.getIntent().getExtras().getString("packageName");
		packageNames.add(packageNameInternal);
		String displayedOffersInternal = this.getIntent().getExtras().getString("displayedoffers");
		String oidInternal = this.getIntent().getExtras().getString("oid");
		// Listens for newly installed packages while this screen lives; onDestroy unregisters it.
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		// The receiver gets the same package name, offer id and offers as the click URL, passed in
		// the order package, oid, offers.
		receiver = new PackageAddedReceiver(this, packageNameInternal,
				oidInternal, displayedOffersInternal);
		this.registerReceiver(receiver, filter);

		// launch market page for the app
		String appurl = this.getIntent().getExtras().getString("appurl");
		// Only a non-empty appurl is parsed into a view intent; a null or empty value is just
		// logged.
		if (appurl != null && !"".equals(appurl)) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(appurl));
			this.startActivity(i);
		} else {
			Log.i("Belmetix SDK", "Not able to launch market page for app as appurl is empty");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	private String createClkSdkUrl(String appId, String displayedOffers,
			String oid) {
		String url = null;
		try {
			// The base URL is always taken for the production environment, whatever the input.
			String baseUrl = ClientUtility
					.getBaseUrl(PflxEnvironment.ProductionEnvironment);
			DeviceIdentifiers identifiers = AdManager.getInstance(this.getApplication()).getDeviceIdentifiers();
			JSONObject reportJsonObject = new JSONObject();
			reportJsonObject.put("etype", "clksdk");
			reportJsonObject.put("srctype", "notification");
			reportJsonObject.put("appid", appId);
			reportJsonObject.put("eparent", "install");
			reportJsonObject.put("ssid", identifiers.getSsid());
			reportJsonObject.put("pid", identifiers.getPid());
			// displayedOffers must be JSON array text; otherwise a JSONException reaches the catch
			// and the method returns null.
			JSONArray displayedOffersJsonArray = new JSONArray(
					displayedOffers);
			JSONArray oidsJsonArray = new JSONArray();
			oidsJsonArray.put(oid);
			JSONObject oidsJsonObject = new JSONObject();
			oidsJsonObject.put("oids", oidsJsonArray);
			// The report object, the offers array and the wrapped oids become three encoded path
			// segments, giving baseUrl/event/clksdk/report/offers/oids, where oids is
			// {"oids":[oid]} for a single oid.
			url = baseUrl + "/event/clksdk/"
					+ ClientUtility.encode(reportJsonObject.toString()) + "/"
					+ ClientUtility.encode(displayedOffersJsonArray.toString()) + "/"
					+ ClientUtility.encode(oidsJsonObject.toString());
		} catch (JSONException e) {
			Log.e("Belmetix SDK",
					"Not able to create json url for clksdk " + e.getMessage());
		}
		return url;
	}

	/**
	 * Returns the part after the scheme of the intent's data URI; for example,
	 * package:com.example.app yields com.example.app, and an intent with no data yields null.
	 */
	protected static String getDataSchemePart(Intent intent) {
		String dataSchemePart = null;
		Uri data = intent.getData();
		if (data != null) {
			dataSchemePart = data.getSchemeSpecificPart();
		}
		return dataSchemePart;
	}
}
