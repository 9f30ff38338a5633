/*
 * Fragment for the menu footer: social links, a "more" menu and an upgrade button that starts an
 * in-app purchase. onAttach sets mpContext and handler, and onActivityCreated then builds the
 * billing helper and starts its setup asynchronously through IabSetupListener. queryInventory does
 * nothing until markInventoryQueried has set its flag. Purchase results come back through
 * onActivityResult, which gives them to the helper first. onDetach disposes of the helper and sets
 * it to null.
 */
package com.zallevia.mpclient.activity.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.iabhelper.IabHelper;
import com.zallevia.activity.BaseFragment;
import com.zallevia.general.AppUtils;
import com.zallevia.general.Logger;
import com.zallevia.mpclient.R;
import com.zallevia.mpclient.MPConfig;
import com.zallevia.mpclient.activity.MpApplication;

public class MenuFooter extends BaseFragment implements View.OnClickListener {

  private View rootView;
  MpApplication mpContext;
  /**
   * Created in onAttach, so the UpgradeViewUpdater posts from postUpgradeUpdate run on the thread
   * that attached the fragment.
   */
  Handler handler;

  private ImageView facebookButton;
  private ImageView twitterButton;

  private ImageView moreButton;
  View upgradeView;

  // helper for in-app billing
  IabHelper iabHelper;
  boolean inventoryQueried = false;

  IabHelper.QueryInventoryFinishedListener inventoryListener = new InventoryListener(this);

  // Callback for when a purchase is finished
  IabHelper.OnIabPurchaseFinishedListener purchaseListener = new PurchaseListener(this);

  // The developer payload is accepted without checking
  static boolean verifyDeveloperPayload() {
    return true;
  }

  /**
   * Always returns true after setting the flag.
   */
  boolean markInventoryQueried() {
    inventoryQueried = true;
    return true;
  }

  void queryInventory() {
    if (inventoryQueried) {
      Logger.info("mpclient", "query iab inventory");
      iabHelper.queryInventoryAsync(inventoryListener);
    }
  }

  void postUpgradeUpdate() {
    handler.post(new UpgradeViewUpdater(this));
  }

  @Override
  public void onAttach(final Activity activity) {
    super.onAttach(activity);
    mpContext = (MpApplication) getActivity().getApplicationContext();
    handler = new Handler();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.menu_footer, container, false);
    upgradeView = rootView.findViewById(R.id.upgrade);

    facebookButton = (ImageView) rootView.findViewById(R.id.img_facebook);
    twitterButton = (ImageView) rootView.findViewById(R.id.img_twitter);

    facebookButton.setOnClickListener(MenuFooter.this);
    twitterButton.setOnClickListener(MenuFooter.this);
    upgradeView.setOnClickListener(MenuFooter.this);

    moreButton = (ImageView) rootView.findViewById(R.id.img_more);
    moreButton.setOnClickListener(this);
    return rootView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    iabHelper = new IabHelper(getActivity(), mpContext.getConfig().mIabPubkey);
    iabHelper.startSetup(new IabSetupListener(this));
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    Logger.info("mpclient", "MenuFooter onActivityResult");

    // The helper handles results for its own purchase request; any other result goes to the
    // default handling.
    if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    if (iabHelper != null) {
      iabHelper.dispose();
    }
    iabHelper = null;
  }

  @Override
  public void onClick(View view) {
    MPConfig cfg = mpContext.getConfig();
    if (view == facebookButton) {
      AppUtils.openUrl(getActivity(), cfg.mLinkFb);
    }
    if (view == twitterButton) {
      AppUtils.openUrl(getActivity(), cfg.mLinkTwitter);
    }
    if (view == moreButton) {
      new MoreMenu(this, this.getActivity(), new String[] { "Email", "Forums", "Preferences" }, cfg).show(view);
    }
    if (view == upgradeView) {
      // 1235 is the request code that the purchase result comes back with in onActivityResult.
      iabHelper.launchPurchaseFlow(getActivity(), mpContext.getConfig().mItemAdRemove, "inapp", 1235, purchaseListener, "devPayload");
    }
  }
}
