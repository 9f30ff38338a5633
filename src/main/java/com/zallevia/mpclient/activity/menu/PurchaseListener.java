/*
 * Handles the end of a purchase flow. After a successful result that passes the footer's payload
 * check, a purchase of the configured ad-removal item in state 0 is saved, and the footer then
 * posts its upgrade view update.
 */
package com.zallevia.mpclient.activity.menu;

import com.android.iabhelper.IabHelper;
import com.android.iabhelper.IabResult;
import com.android.iabhelper.Purchase;

/**
 * A finished purchase flow (request code 1235): a bought upgrade is recorded.
 */
class PurchaseListener implements IabHelper.OnIabPurchaseFinishedListener {

  private final MenuFooter footer;

  PurchaseListener(MenuFooter footer) {
    this.footer = footer;
  }

  @Override
  public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
    // Each of these cases returns before the update is posted.
    if (footer.iabHelper == null || result.isFailure() || !MenuFooter.verifyDeveloperPayload()) {
      return;
    }
    String sku = footer.mpContext.getConfig().mItemAdRemove;
    if (purchase.getSku().equals(sku) && purchase.getPurchaseState() == 0) {
      UpgradeViewUpdater.savePurchase(footer, sku);
    }
    footer.postUpgradeUpdate();
  }
}
