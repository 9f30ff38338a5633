/*
 * Handles the answer to the billing inventory query. When the footer still has its billing helper
 * and the query succeeded, an owned ad-removal item is saved as purchased if its purchase state is
 * 0 and the footer's payload check passes. The footer then posts its upgrade view update.
 */
package com.zallevia.mpclient.activity.menu;

import com.android.iabhelper.IabHelper;
import com.android.iabhelper.IabResult;
import com.android.iabhelper.Inventory;
import com.android.iabhelper.Purchase;

/**
 * The items owned: an owned upgrade is recorded, then the upgrade view is updated.
 */
class InventoryListener implements IabHelper.QueryInventoryFinishedListener {

  private final MenuFooter footer;

  InventoryListener(MenuFooter footer) {
    this.footer = footer;
  }

  @Override
  public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
    // With no helper or a failed query the method returns before postUpgradeUpdate, so the upgrade
    // view is left as it was.
    if (footer.iabHelper == null || result.isFailure()) {
      return;
    }
    String sku = footer.mpContext.getConfig().mItemAdRemove;
    Purchase purchase = inventory.getPurchase(sku);
    if (purchase != null && purchase.getPurchaseState() == 0 && MenuFooter.verifyDeveloperPayload()) {
      UpgradeViewUpdater.savePurchase(footer, sku);
    }
    // Posted whether or not the item was owned, so each successful query refreshes the view.
    footer.postUpgradeUpdate();
  }
}
