/*
 * Robolectric test that starts NotificationProcessorActivity with an intent carrying a package
 * name, a JSON list of displayed offers, an offer id and a market URL. It checks that the next
 * activity started is a VIEW intent for exactly that URL.
 */
package com.belmetix.mobile.webview.sdk.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationProcessorActivityTest {

	@Test
	public void opensTheOfferedAppsStorePage() {
		Intent intent = new Intent().putExtra("packageName", "org.example.game")
				.putExtra("displayedoffers", "[\"o1\"]").putExtra("oid", "o1")
				.putExtra("appurl", "market://details?id=org.example.game");
		// setup() runs the lifecycle through resume, so the activity has acted on its intent
		// before the checks.
		NotificationProcessorActivity activity = Robolectric.buildActivity(NotificationProcessorActivity.class, intent).setup().get();

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("market://details?id=org.example.game"), started.getData());
	}
}
