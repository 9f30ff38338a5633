/*
 * Footer popup whose selection index picks the action: 0 opens a mail app addressed to the
 * configured support email, 1 opens the configured web link and 2 starts the Preferences screen.
 * Any other index does nothing.
 */
package com.zallevia.mpclient.activity.menu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.zallevia.general.AppUtils;
import com.zallevia.mpclient.MPConfig;
import com.zallevia.mpclient.activity.PopupFooterList;
import com.zallevia.mpclient.activity.Preferences;

/**
 * The footer's "more" popup: email to support, the forums, the preferences.
 */
class MoreMenu extends PopupFooterList {

  private final Activity activity;
  private final MPConfig cfg;

  MoreMenu(MenuFooter footer, Activity activity, String[] items, MPConfig cfg) {
    // The popup takes the full width of its parent.
    super(activity, items, ViewGroup.LayoutParams.MATCH_PARENT);
    this.activity = activity;
    this.cfg = cfg;
  }

  @Override
  public void onItemSelected(int index, String text) {
    if (index == 0) {
      // ACTION_SENDTO with a mailto URI is answered only by apps that send mail.
      activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + cfg.mEmail)));
    } else if (index == 1) {
      AppUtils.openUrl(activity, cfg.mLinkWeb);
    } else if (index == 2) {
      activity.startActivity(new Intent(activity, Preferences.class));
    }
  }
}
