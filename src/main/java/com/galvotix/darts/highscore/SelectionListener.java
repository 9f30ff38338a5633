package com.galvotix.darts.highscore;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zallevia.mpclient.activity.lobby.ItemCallback;

/**
 * Header chooser of the highscore screen: shows the fragment whose tag has the chosen index and
 * hides the others. The key names the chooser.
 */
public class SelectionListener implements ItemCallback {

	private final FragmentManager fragmentManager;
	private final String[] tags;

	public SelectionListener(Activity activity, FragmentActivity host, String[] tags, String key) {
		this.fragmentManager = host.getSupportFragmentManager();
		this.tags = tags;
	}

	@Override
	public void onSelected(int pos) {
		select(pos);
	}

	@Override
	public void select(int pos) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// Index i of tags is compared with pos, so a pos outside the array hides every fragment.
		for (int i = 0; i < tags.length; i++) {
			Fragment fragment = fragmentManager.findFragmentByTag(tags[i]);
			// A tag with no fragment added yet is skipped rather than failing the transaction.
			if (fragment == null)
				continue;
			if (i == pos)
				ft.show(fragment);
			else
				ft.hide(fragment);
		}
		// One commit carries all shows and hides, so they apply together.
		ft.commit();
	}
}
