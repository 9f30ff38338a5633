package com.zallevia.mpclient.activity.menu;

import android.preference.PreferenceManager;
import android.view.View;

import com.zallevia.billing.IabViewHandler;
import com.zallevia.mpclient.MPConfig;

/**
 * Shows the upgrade view while billing is set up and the upgrade is not bought; a bought one
 * turns the ads off.
 */
class UpgradeViewUpdater implements Runnable {

  private final MenuFooter footer;

  UpgradeViewUpdater(MenuFooter footer) {
    this.footer = footer;
  }

  // the same flag IabViewHandler.isPurchased reads
  static void savePurchase(MenuFooter footer, String sku) {
    // commit writes synchronously, so the flag is set before the upgrade view is updated.
    PreferenceManager.getDefaultSharedPreferences(footer.mpContext).edit().putBoolean("iab_purchase_" + sku, true).commit();
  }

  @Override
  public void run() {
    MPConfig cfg = footer.mpContext.getConfig();
    boolean purchased = IabViewHandler.isPurchased(footer.mpContext, cfg.mItemAdRemove);
    if (purchased) {
      // Turns ads off in the shared config. Nothing here turns them back on.
      cfg.mAds = false;
    }
    // Hidden until the inventory has been queried, so the offer never shows before ownership is
    // known.
    footer.upgradeView.setVisibility(footer.inventoryQueried && !purchased ? View.VISIBLE : View.GONE);
  }
}
