/*
 * Ties the remove-ads product to its button through IabViewHandler and clears the ads flag of the
 * shared MPConfig once a purchase is reported.
 */
package com.galvotix.darts.menu;

import android.support.v4.app.Fragment;
import android.view.View;

import com.zallevia.billing.IabViewHandler;
import com.zallevia.mpclient.MPConfig;

/**
 * Remove-ads purchase behind MenuHomeFragment's button: a purchase turns the ads off.
 */
class RemoveAdsBillingManager extends IabViewHandler {
	private final MPConfig config;

	RemoveAdsBillingManager(Fragment fragment, String productId, View button, MPConfig config) {
		super(productId, button, 4623);
		this.config = config;
	}

	@Override
	public void onPurchaseStateChanged(boolean purchased) {
		// Only a purchase clears the flag; a false state never turns ads back on.
		if (config.mAds && purchased) {
			config.mAds = false;
		}
	}
}
