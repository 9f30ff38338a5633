package com.galvotix.darts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.galvotix.darts.menu.GameSetupFragment;
import com.galvotix.darts.menu.HomeFragment;
import com.galvotix.darts.tutorial.Tutorial;
import com.zallevia.general.VersionHandler;
import com.zallevia.ui.BaseFragmentActivity;

/**
 * The launcher: shows the home screen; further menu pages are pushed on top of it.
 */
public class Menu extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);
		// Only on a fresh start: after a restore the fragment manager brings the pages back and
		// the wizard is not started again.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new HomeFragment()).commit();
			// from the lobby's menu: the setup page, with its "mp" flag (pass and play) as argument
			if (getIntent().hasExtra("mp")) {
				Fragment setup = new GameSetupFragment();
				// The setup page gets all of the intent's extras as arguments, not only the "mp"
				// flag.
				setup.setArguments(getIntent().getExtras());
				pushFragment(setup);
			}
			// first install: the welcome wizard (terms, changes, aiming) comes first
			if (VersionHandler.isFirstInstall(this)) {
				Tutorial.startForResult(this, new int[] { 0, 1, 2 });
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// the wizard (request 1) was finished: it does not come again
		if (requestCode == 1 && resultCode == RESULT_OK) {
			VersionHandler.recordVersionCodes(this);
		}
	}

	/**
	 * Shows the fragment in place of the current page; back returns to the page before.
	 */
	public void pushFragment(Fragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.container, fragment);
		// Unnamed back-stack entry: back undoes just this replace.
		ft.addToBackStack(null);
		ft.commit();
	}
}
