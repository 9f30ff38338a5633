/*
 * Drives the help screens through Robolectric: the main menu's help button must start Tutorial,
 * and each spinner entry there must put the matching fragment in the container, showing exactly
 * its string resource. textOf flattens a view tree to text and is reused by the other tutorial
 * tests.
 */
package com.galvotix.darts.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvotix.darts.Menu;
import com.galvotix.darts.R;
import com.zallevia.general.VersionHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	/** The texts of the view's text views, in order. */
	public static String textOf(View v) {
		// A TextView, including subclasses such as buttons, ends the descent; other leaf views add
		// nothing, so an empty group or an image yields "".
		if (v instanceof TextView) return ((TextView) v).getText().toString();
		String s = "";
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				s += textOf(((ViewGroup) v).getChildAt(i));
		return s;
	}

	@Test
	public void helpButtonOpensHelpAndEachEntryShowsItsPage() {
		VersionHandler.recordVersionCodes(RuntimeEnvironment.getApplication());
		Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
		menu.findViewById(R.id.btn_help).performClick();
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(Tutorial.class.getName(), started.getComponent().getClassName());

		Tutorial help = Robolectric.buildActivity(Tutorial.class, started).setup().get();
		Spinner spinner = help.findViewById(R.id.spn_frag);
		Class<?>[] pages = {TutorialPlayFragment.class, Rules501Fragment.class, RulesCricketFragment.class};
		int[] texts = {R.string.tutorial_play, R.string.rules_501_text, R.string.rules_cricket_text};
		// Entry 0 is checked first, then 2 and 1, so each later page is reached from another page,
		// one of them going backwards.
		for (int i : new int[] {0, 2, 1}) {
			spinner.setSelection(i);
			// Runs the pending selection callback and fragment transaction so findFragmentById
			// sees the new page.
			shadowOf(Looper.getMainLooper()).idle();
			Fragment shown = help.getSupportFragmentManager().findFragmentById(R.id.container);
			assertEquals(pages[i], shown.getClass());
			assertEquals(help.getString(texts[i]), textOf(shown.getView()));
		}
	}
}
