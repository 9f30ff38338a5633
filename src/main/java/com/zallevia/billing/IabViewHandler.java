/*
 * Shows or hides one view according to whether a single in-app product has been bought, and
 * reports that state to the subclass. startSetup creates the billing helper; if setup succeeds,
 * the owned items are queried. A purchase found there, or one made through launchPurchase, is
 * cached in the default SharedPreferences under "iab_purchase_" plus the product id. Each billing
 * result becomes a view update posted to a Handler, and every update ends by calling
 * onPurchaseStateChanged. startSetup must run before launchPurchase or onActivityResult, because
 * both use the helper it creates and launchPurchase also needs billingSupported to be set.
 */
package com.zallevia.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.android.iabhelper.IabHelper;
import com.android.iabhelper.IabResult;
import com.android.iabhelper.Inventory;
import com.android.iabhelper.Purchase;

public abstract class IabViewHandler {

	private final View targetView;
	private final String productId;
	private final int requestCode;
	/**
	 * Stays null when the target view has no context, and updateView then relies only on the
	 * in-memory flag.
	 */
	private SharedPreferences prefs = null;

	private IabHelper iabHelper;
	private final Object lock = new Object();
	private boolean disposed = false;
	private boolean billingSupported = false;
	/**
	 * Seeded from the preference cache in the constructor, then replaced by the inventory query
	 * result or set by a successful purchase.
	 */
	private boolean purchased = false;
	/**
	 * Cleared while a purchase flow runs so that repeated launchPurchase calls are ignored.
	 */
	private boolean purchaseEnabled = true;
	/**
	 * When true, the view is shown only while the product is not purchased; when false, it is
	 * shown only once it is purchased.
	 */
	private boolean showWhenNotPurchased = true;
	/**
	 * When billing is unsupported, the view is hidden if this is true and otherwise keeps its
	 * current visibility.
	 */
	private boolean hideIfUnsupported = true;

	private final IabHelper.QueryInventoryFinishedListener queryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.v("IabViewHandler", "query inventory finished");
			onInventoryQueried(result, inventory);
		}
	};

	private final IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.i("IabViewHandler", "Purchase finished: " + result + ", purchase: " + purchase);
			// Re-enabled before any early return, so a failed or cancelled flow does not block
			// later purchase attempts.
			purchaseEnabled = true;

			// if we were disposed of in the meantime, quit.
			if( disposed ) return;

			if( !billingSupported ) return;

			// Purchase failed
			if( result.isFailure() ) {
				Log.e("IabViewHandler", "error purchasing");
				return;
			}

			if( !verifyPayload(purchase.getDeveloperPayload()) ) {
				Log.e("IabViewHandler", "error verify payload");
				return;
			}

			// purchase successful
			Log.i("IabViewHandler", "purchase successful, postUpdate button");
			// Only a purchase of this product with state 0 sets the flag and caches it; any other
			// outcome still schedules a view update below.
			if( (purchase.getSku().equals(productId)) && (purchase.getPurchaseState() == 0) ) {
				purchased = true;
				savePurchase(productId);
			}

			scheduleUpdate();
		}
	};

	/**
	 * Created on the constructing thread, so posted view updates run on that thread's looper.
	 */
	private final Handler handler = new Handler();

	public IabViewHandler(String productId, View targetView, int requestCode) {
		this.productId = productId;
		this.targetView = targetView;
		this.requestCode = requestCode;

		Context context = targetView.getContext();
		if( context != null ) {
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
			// Restores the cached result so the view can be correct before billing setup
			// completes.
			purchased = prefs.getBoolean("iab_purchase_" + productId, false);
		}

		Log.d("IabViewHandler", "new instance");
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		Log.d("IabViewHandler", "onActivityResult");
		return iabHelper.handleActivityResult(requestCode, resultCode, data);
	}

	public abstract void onPurchaseStateChanged(boolean purchased);

	public void launchPurchase(Activity activity) {
		if( !billingSupported || !purchaseEnabled ) {
			return;
		}

		// Cleared before launching, so a second call is ignored until purchaseListener runs.
		purchaseEnabled = false;
		iabHelper.launchPurchaseFlow(activity, productId, "inapp", requestCode, purchaseListener, "devPayload");
	}

	public void startSetup(final Activity activity, String rsaKey) {
		Log.d("IabViewHandler", "create & startSetup");
		// create the helper, passing it our context and billing key
		iabHelper = new IabHelper(activity, rsaKey);

		// Runs once while billingSupported is still false, so with hideIfUnsupported set the view
		// starts hidden until setup succeeds.
		updateView();

		iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				Log.v("IabViewHandler", "onIabSetupFinished");
				onSetupFinished(result);
			}
		});
	}

	private void onSetupFinished(IabResult result) {
		if( iabHelper == null ) {
			Log.e("IabViewHandler", "syncSetupFinish() helper null");
			return;
		}

		synchronized( lock ) {
			// Have we been disposed of in the meantime? If so, quit.
			if( disposed ) {
				Log.e("IabViewHandler", "syncSetupFinish() disposed");
				return;
			}

			if( !result.isSuccess() ) {
				Log.e("IabViewHandler", "error setup iab, not supported?");
				// update the view on the handler's thread
				scheduleUpdate();
				return;
			}

			Log.d("IabViewHandler", "setup successful, billing supported");
			billingSupported = true;
			// Results arrive at queryListener, which forwards them to onInventoryQueried.
			iabHelper.queryInventoryAsync(queryListener);
		}
	}

	/**
	 * Marks the handler as disposed under lock, so setup and inventory callbacks that arrive later
	 * return early.
	 */
	private void dispose() {
		synchronized( lock ) {
			if( iabHelper != null ) {
				iabHelper.dispose();
			}
			billingSupported = false;
			disposed = true;
		}
	}

	public void destroy() {
		Log.v("IabViewHandler", "destroy");
		dispose();
	}

	private void scheduleUpdate() {
		handler.post(
			new Runnable() {
				@Override
				public void run() {
					updateView();
				}
			}
		);
	}

	private void updateView() {
		// Falls back to the preference cache when the in-memory flag is false, so a purchase
		// cached earlier still counts after an inventory query has reset the flag.
		boolean purchased = this.purchased;
		if( !this.purchased && (prefs != null) ) {
			purchased = prefs.getBoolean("iab_purchase_" + productId, false);
		}

		// Example: showWhenNotPurchased is true and purchased is true, so show is false and the
		// view is set to GONE.
		boolean show = purchased;
		if( showWhenNotPurchased ) {
			show = !purchased;
		}

		Log.d("IabViewHandler", "postUpdate, purchased: " + purchased + ", supported: " + billingSupported + ", show: " +
			show);

		if( !billingSupported ) {
			if( hideIfUnsupported ) {
				targetView.setVisibility(View.GONE);
			}
		}
		else {
			targetView.setVisibility(show ? View.VISIBLE : View.GONE);
		}

		Log.d("IabViewHandler", "purchased state: " + purchased);
		onPurchaseStateChanged(purchased);
	}

	/**
	 * Verifies the developer payload of a purchase; currently every payload is accepted.
	 */
	static private boolean verifyPayload(String payload) {
		return true;
	}

	// Called when we finish querying the items we own
	private void onInventoryQueried(IabResult result, Inventory inventory) {
		synchronized( lock ) {
			// Have we been disposed of in the meantime? If so, quit.
			if( (iabHelper == null) || disposed || !billingSupported ) return;

			if( result.isFailure() ) {
				Log.d("IabViewHandler", "failed to query inventory: " + result);
				return;
			}

			Purchase purchase = inventory.getPurchase(productId);
			boolean state = false;
			if( purchase != null ) {
				if( (purchase.getPurchaseState() == 0) && verifyPayload(purchase.getDeveloperPayload()) ) {
					Log.d("IabViewHandler",
						"purchase state: " + purchase.getPurchaseState() + " for " + productId);
					state = true;
				}
				else {
					Log.d("IabViewHandler",
						"wrong state: " + purchase.getPurchaseState() + " for " + productId);
				}
			}
			else {
				Log.d("IabViewHandler", "not found in inventory: " + productId);
			}
			// Only a positive result is saved. A negative one clears the in-memory flag but leaves
			// any cached true value, which updateView still reads.
			if( state ) {
				savePurchase(productId);
			}
			purchased = state;
			scheduleUpdate();
		}
	}

	/**
	 * commit writes synchronously. The key matches the one read by the constructor, updateView and
	 * isPurchased.
	 */
	private void savePurchase(String sku) {
		prefs.edit().putBoolean("iab_purchase_" + sku, true).commit();
	}

	/**
	 * Reads the cached flag without any billing setup, so it reflects only purchases that this
	 * class has saved on the device.
	 */
	public static boolean isPurchased(Context context, String productId) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("iab_purchase_" + productId, false);
	}
}
