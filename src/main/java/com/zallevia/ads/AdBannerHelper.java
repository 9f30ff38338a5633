/*
 * Creates a smart-banner AdView for the given ad unit and uses software rendering where the API
 * allows it. It then starts loading an ad whose request marks the emulator as a test device.
 */
package com.zallevia.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdBannerHelper {

	//CHECKSTYLE.OFF: MagicNumber
	@SuppressLint("NewApi")
	public static AdView createBanner(final Activity activity, String adUnitId) {

		AdView adView = new AdView(activity);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(adUnitId);

		// Layer types exist only from API 14 (Ice Cream Sandwich), so older devices skip this
		// call.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ) {
			adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		AdRequest req = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.build();
		adView.loadAd(req);

		return adView;
	}
	//CHECKSTYLE.ON: MagicNumber
}
