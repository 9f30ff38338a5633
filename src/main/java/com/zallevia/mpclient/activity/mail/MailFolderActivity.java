/*
 * Hosts the mail folder layout and, when the ads setting is on, a banner ad added to the
 * adContainer view. The banner is paused, resumed and destroyed along with the activity's own
 * lifecycle.
 */
package com.zallevia.mpclient.activity.mail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zallevia.ads.AdBannerHelper;
import com.zallevia.mpclient.R;
import com.zallevia.mpclient.activity.ServerActivity;
import com.google.android.gms.ads.AdView;

public class MailFolderActivity extends ServerActivity implements View.OnClickListener {

	@Override
	protected void onServerCreate(Bundle savedInstanceState) {
		
    	// load banner ad
    	LinearLayout container = (LinearLayout) findViewById(R.id.adContainer);
    	
    	// The banner is created only when the layout has the container and the ads setting is on;
    	// otherwise adView stays null.
    	if (container != null && app.getSettings().mAds) {
    		adView = AdBannerHelper
        			.createBanner(MailFolderActivity.this, getString(R.string.AdMobPubId));

    	container.setVisibility(View.VISIBLE);
        	container.addView(adView);
    	}
	}
	
	/**
	 * Null when no banner was created, which is why each lifecycle hook checks it first.
	 */
	private AdView adView;
	
	@Override
	public void onDestroy() {

		// Destroyed and cleared before super.onDestroy.
		if (adView != null) {
			adView.destroy();
			adView = null;
		}

		super.onDestroy();
	}

	@Override
	protected void onPause() {

		if (adView != null) {
			adView.pause();
		}
		
		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();

		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	protected void onServerDestroy() {

	}
	
    @Override
	protected int getContentLayoutId() {
		
		return R.layout.mail_folder;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Plain startActivity; no result is expected back.
	 */
	public static void start(Activity parent) {
		
		parent.startActivity(new Intent(parent, MailFolderActivity.class));
	}

}
