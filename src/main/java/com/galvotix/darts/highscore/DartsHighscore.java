/*
 * Highscore screen with a single tab, "sp", which shows PersonalScoresFragment under the
 * personal-scores label.
 */
package com.galvotix.darts.highscore;

import com.zallevia.ui.FragmentSwitcher;
import com.galvotix.darts.R;

import java.util.ArrayList;

public class DartsHighscore extends Highscore {
	protected void registerTabs(FragmentSwitcher fs, ArrayList<String> tabNames) {
		fs.registerFragment("sp", PersonalScoresFragment.class);
		tabNames.add(getString(R.string.frag_personal));
	}
}
