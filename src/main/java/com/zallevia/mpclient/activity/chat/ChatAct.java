/*
 * Hosts the chat screen: it supplies the chat layout, sets a static flag while its server-side
 * lifetime runs, and may add an ad banner whose pause, resume and destroy follow the activity's
 * lifecycle.
 */
package com.zallevia.mpclient.activity.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.zallevia.ads.AdBannerHelper;
import com.zallevia.mpclient.R;
import com.zallevia.mpclient.activity.ServerActivity;
import com.google.android.gms.ads.AdView;

public class ChatAct extends ServerActivity{
	/**
	 * True only between onServerCreate and onServerDestroy.
	 */
	public static boolean active=false;
	private AdView adView;
	@Override
	protected void onServerCreate(Bundle savedInstanceState) {
		active=true;
		LinearLayout adContainer = (LinearLayout) findViewById(R.id.adContainer);
        // The banner is added only when the layout has an ad container and the ad setting is on;
        // otherwise adView stays null and the lifecycle methods below skip it.
        if(adContainer!=null){
        	if(app.getSettings().mAds){
        		adView = AdBannerHelper.createBanner(this, getString(R.string.AdMobPubId));
        		adContainer.addView(adView);
        	}
        }
	}
	@Override
	protected void onServerDestroy() {
		active=false;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(adView!=null) adView.destroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(adView!=null) adView.pause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(adView!=null) adView.resume();
	}
	protected int getContentLayoutId(){
		return R.layout.chat;
	}
	public static void start(Activity activity){
		Intent intent=new Intent(activity,ChatAct.class);
		// SINGLE_TOP reuses a chat screen already on top of the stack instead of stacking a second
		// one.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}
}
