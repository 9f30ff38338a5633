package com.zallevia.mpclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galvotix.darts.DartContext;
import com.galvotix.darts.Menu;
import com.zallevia.general.VersionHandler;
import com.zallevia.mpclient.R;
import com.zallevia.mpclient.activity.menu.MenuFooter;
import com.zallevia.mpclient.dialog.StyledActivityDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The screens brought in with the remaining classes open from their intents, without a crash. */
@RunWith(RobolectricTestRunner.class)
public class RemainingScreensTest {

	private Menu menuWith(android.support.v4.app.Fragment fragment) {
		VersionHandler.recordVersionCodes(RuntimeEnvironment.getApplication());
		Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
		menu.pushFragment(fragment);
		ShadowLooper.idleMainLooper();
		return menu;
	}

	@Test
	public void styledActivityDialogOpens() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StyledActivityDialog.class);
		assertFalse(Robolectric.buildActivity(StyledActivityDialog.class, intent).setup().get().isFinishing());
	}

	@Test
	public void menuFooterLinksUpgradeEndsUnpaidAndMoreOpensPreferences() {
		Menu menu = menuWith(new MenuFooter());
		DartContext app = (DartContext) menu.getApplication();
		View upgrade = menu.findViewById(R.id.upgrade);
		assertEquals(View.VISIBLE, upgrade.getVisibility());
		upgrade.performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(app.getSettings().mAds);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("iab_purchase_" + app.getMpConfig().mItemAdRemove));
		assertEquals(View.VISIBLE, upgrade.getVisibility());

		menu.findViewById(R.id.img_facebook).performClick();
		Intent link = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(app.getMpConfig().mLinkFb, link.getDataString());

		menu.findViewById(R.id.img_more).performClick();
		PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ViewGroup) ((ViewGroup) more.getContentView()).getChildAt(0)).getChildAt(2).performClick();
		assertEquals(Preferences.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}
}
