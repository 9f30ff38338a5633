/*
 * Walks the tutorial wizard with an intent whose "tutid" array orders its pages: 1 gives the news
 * page, 0 the terms, 2 the aim page. Continue steps forward, the terms page keeps it disabled
 * until the accept box is ticked, and pressing it on the last page finishes with RESULT_OK.
 */
package com.galvotix.darts.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.galvotix.darts.R;
import com.galvotix.darts.menu.HelpTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WizardTest {

	@Test
	public void continueWaitsForTermsStepsFollowIdsAndTheEndIsOk() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Tutorial.class).putExtra("tutid", new int[] {1, 0, 2});
		Tutorial wizard = Robolectric.buildActivity(Tutorial.class, intent).setup().get();
		Button next = wizard.findViewById(R.id.btn_continue);
		View page = wizard.findViewById(R.id.lay_tutorial_contain);

		assertTrue(HelpTest.textOf(page).startsWith("What is new"));
		assertTrue(next.isEnabled());
		next.performClick();

		// terms, with the placeholders filled in; Continue is off until the box is ticked
		assertTrue(HelpTest.textOf(page).contains("Darts 3D is an Android application by Example Games."));
		assertFalse(next.isEnabled());
		// A full back press, down then up, on the terms page must not leave the wizard.
		wizard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		wizard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(wizard.isFinishing());
		CheckBox accept = wizard.findViewById(R.id.cb_accept);
		accept.performClick();
		assertTrue(next.isEnabled());
		// Unticking disables Continue again, so its state follows the box rather than latching on
		// the first tick.
		accept.performClick();
		assertFalse(next.isEnabled());
		accept.performClick();
		next.performClick();

		assertEquals(wizard.getString(R.string.tutorial_aim), HelpTest.textOf(page));
		assertFalse(wizard.isFinishing());
		// The aim page is the last id, so this press ends the wizard.
		next.performClick();
		assertTrue(wizard.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
	}
}
