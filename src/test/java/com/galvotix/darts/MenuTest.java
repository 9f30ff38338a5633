package com.galvotix.darts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.view.View;

import com.zallevia.mpclient.activity.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The jobs of the home screen, each from the start: launch Menu, click. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private Menu start() {
		Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
		ShadowLooper.idleMainLooper();
		return menu;
	}

	@Test
	public void appStartsOnTheHomeScreen() {
		Menu menu = start();
		assertTrue(menu.getApplication() instanceof DartContext);
		for (int id : new int[] { R.id.btn_sp, R.id.btn_mp, R.id.btn_fb, R.id.btn_twitter, R.id.btn_gplus, R.id.btn_help, R.id.btn_pref })
			assertEquals(View.VISIBLE, menu.findViewById(id).getVisibility());
	}

	@Test
	public void preferencesShortAndLongPressAndTheDebugAddressReachesTheServer() {
		Menu menu = start();
		DartContext app = (DartContext) menu.getApplication();
		menu.findViewById(R.id.btn_pref).performClick();
		Intent shortPress = shadowOf(menu).getNextStartedActivity();
		assertEquals(Preferences.class.getName(), shortPress.getComponent().getClassName());
		Preferences prefs = Robolectric.buildActivity(Preferences.class, shortPress).setup().get();
		assertNotNull(prefs.findPreference("sound_enabled"));
		assertNull(prefs.findPreference("debug_adr"));

		menu.findViewById(R.id.btn_pref).performLongClick();
		Preferences debug = Robolectric.buildActivity(Preferences.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		((CheckBoxPreference) debug.findPreference("debug_adr")).setChecked(true);
		((EditTextPreference) debug.findPreference("dbg_addr_cst")).setText("127.0.0.2");
		assertEquals("127.0.0.2", app.resetServer().getHost());
		assertEquals("127.0.0.1", app.getMpConfig().mServerAddr);
	}

	@Test
	public void removeAdsEndsUnpaidAndAdsStayOn() {
		Menu menu = start();
		DartContext app = (DartContext) menu.getApplication();
		View removeAds = menu.findViewById(R.id.btn_remove_ads);
		assertEquals(View.VISIBLE, removeAds.getVisibility());
		removeAds.performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(app.getSettings().mAds);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("iab_purchase_" + app.getMpConfig().mItemAdRemove));
		assertEquals(View.VISIBLE, removeAds.getVisibility());
	}

	@Test
	public void socialButtonOpensTheConfiguredLink() {
		Menu menu = start();
		menu.findViewById(R.id.btn_twitter).performClick();
		Intent view = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(((DartContext) menu.getApplication()).getMpConfig().mLinkTwitter, view.getDataString());
	}
}
