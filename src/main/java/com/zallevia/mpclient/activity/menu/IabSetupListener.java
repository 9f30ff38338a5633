package com.zallevia.mpclient.activity.menu;

import com.android.iabhelper.IabHelper;
import com.android.iabhelper.IabResult;

/**
 * Billing set up: the footer may query the inventory; the upgrade view shows once set up.
 */
class IabSetupListener implements IabHelper.OnIabSetupFinishedListener {

  private final MenuFooter footer;

  IabSetupListener(MenuFooter footer) {
    this.footer = footer;
  }

  @Override
  public void onIabSetupFinished(IabResult result) {
    // disposed of in the meantime
    if (footer.iabHelper == null) {
      return;
    }
    // The inventory is queried only on a successful setup and only when markInventoryQueried
    // returns true.
    if (result.isSuccess() && footer.markInventoryQueried()) {
      footer.queryInventory();
    }
    // Runs even after a failed setup, so the upgrade view matches the current state.
    footer.postUpgradeUpdate();
  }
}
