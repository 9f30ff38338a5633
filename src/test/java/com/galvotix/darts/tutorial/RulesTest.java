/*
 * Checks the Rules screen: it opens on the 501 page, and each dropdown entry picked from its
 * dialog replaces the container's page with that entry's text and puts the entry's label on the
 * button.
 */
package com.galvotix.darts.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;

import com.galvotix.darts.R;
import com.galvotix.darts.menu.HelpTest;
import com.zallevia.menu.DropdownButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void eachDropdownEntryShowsItsPage() {
		Rules rules = Robolectric.buildActivity(Rules.class).setup().get();
		DropdownButton dropdown = rules.findViewById(R.id.dropdown_gametype);
		ViewGroup container = rules.findViewById(R.id.container);
		assertTrue(HelpTest.textOf(container).contains(rules.getString(R.string.rules_501_text)));

		int[] pages = {R.string.rules_501_text, R.string.rules_cricket_text, R.string.rules_tournaments};
		// Visits 2, 1, then 0, so the last pick returns to the page shown at start.
		for (int i : new int[] {2, 1, 0}) {
			dropdown.performClick();
			shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(i);
			// One child only: a pick must replace the old page, not stack on it.
			assertEquals(1, container.getChildCount());
			assertEquals(rules.getString(pages[i]), HelpTest.textOf(container));
			assertEquals(rules.getResources().getStringArray(R.array.spin_rules)[i], dropdown.getText().toString());
		}
	}
}
