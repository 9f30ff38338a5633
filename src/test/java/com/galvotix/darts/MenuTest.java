/*
 * Robolectric tests that launch the Menu home screen and drive it by clicks. They cover the
 * first-install wizard and its result, the buttons shown, short and long presses on preferences
 * with the debug server address, the remove-ads button and a social link. start() records version
 * codes before launching, so Menu comes up without the wizard. Each test then reads the intents
 * Menu starts and the app's settings and preferences.
 */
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
import android.widget.CheckBox;

import com.galvotix.darts.tutorial.Tutorial;
import com.zallevia.general.VersionHandler;
import com.zallevia.resources.AppResources;
import com.zallevia.mpclient.activity.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** The jobs of the home screen, each from the start: launch Menu, click. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/** Launches Menu once the welcome wizard has been finished. */
	private Menu start() {
		// Without recorded version codes Menu starts Tutorial for a result, as the wizard test
		// shows.
		VersionHandler.recordVersionCodes(RuntimeEnvironment.getApplication());
		Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
		// Runs the tasks Menu posted to the main looper while starting, so the checks see their
		// effects.
		ShadowLooper.idleMainLooper();
		return menu;
	}

	@Test
	public void appStartsOnTheHomeScreen() {
		Menu menu = start();
		assertTrue(menu.getApplication() instanceof DartContext);
		// the analytics ids AppResources holds as numbers still name their resources
		assertEquals("FlurryApiKey", menu.getResources().getResourceEntryName(AppResources.StringResources.FlurryApiKey));
		assertEquals("analytics", menu.getResources().getResourceEntryName(AppResources.AnalyticsResources.analytics));
		for (int id : new int[] { R.id.btn_sp, R.id.btn_mp, R.id.btn_fb, R.id.btn_twitter, R.id.btn_gplus, R.id.btn_help, R.id.btn_pref })
			assertEquals(View.VISIBLE, menu.findViewById(id).getVisibility());
	}

	@Test
	public void firstInstallShowsTheWizardFirstAndOnceFinishedNotAgain() {
		// Version codes are not recorded here, so this launch counts as a first install.
		Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
		ShadowActivity.IntentForResult wizardStart = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals(Tutorial.class.getName(), wizardStart.intent.getComponent().getClassName());
		Tutorial wizard = Robolectric.buildActivity(Tutorial.class, wizardStart.intent).setup().get();
		((CheckBox) wizard.findViewById(R.id.cb_accept)).performClick();
		// After the accept box, three Continue clicks finish the wizard; with fewer clicks the
		// isFinishing check fails.
		for (int step = 0; step < 3; step++)
			wizard.findViewById(R.id.btn_continue).performClick();
		assertTrue(wizard.isFinishing());
		// Hands the wizard's result back to Menu; the second launch below must then start no
		// wizard.
		shadowOf(menu).receiveResult(wizardStart.intent, shadowOf(wizard).getResultCode(), shadowOf(wizard).getResultIntent());

		Menu again = Robolectric.buildActivity(Menu.class).setup().get();
		assertNull(shadowOf(again).getNextStartedActivityForResult());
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
		// A short press opens preferences without the debug address entries.
		assertNull(prefs.findPreference("debug_adr"));

		// A long press opens Preferences with those entries present.
		menu.findViewById(R.id.btn_pref).performLongClick();
		Preferences debug = Robolectric.buildActivity(Preferences.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		((CheckBoxPreference) debug.findPreference("debug_adr")).setChecked(true);
		((EditTextPreference) debug.findPreference("dbg_addr_cst")).setText("127.0.0.2");
		// The server that resetServer returns takes the custom address from the checked debug
		// preference, while the MPConfig address stays 127.0.0.1.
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
		// Lets the tasks posted by the click run. No purchase completes in this test, so ads stay
		// on, no purchase flag is stored and the button stays visible.
		ShadowLooper.idleMainLooper();
		assertTrue(app.getSettings().mAds);
		// This key is the flag that UpgradeViewUpdater.savePurchase writes for the ad-removal
		// item.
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
