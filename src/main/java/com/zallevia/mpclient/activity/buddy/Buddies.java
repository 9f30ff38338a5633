/*
 * An activity that hosts the buddy list and the ignore list as two tagged fragments under a
 * header. Once the server is available, onServerCreate finds the fragments and, when needed, adds
 * a chooser that switches between the two tags. The options menu opens TextInputAct with request
 * code 2 to add a buddy or 1 to add an ignore. onActivityResult sends the returned "text" extra to
 * the matching server call.
 */
package com.zallevia.mpclient.activity.buddy;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.zallevia.mpclient.activity.ServerActivity;
import com.zallevia.mpclient.activity.TextInputAct;
import com.zallevia.mpclient.activity.lobby.HeaderFragment;
import com.zallevia.mpclient.activity.lobby.ItemCallback;
import com.galvotix.darts.R;
import com.galvotix.darts.highscore.SelectionListener;

public class Buddies extends ServerActivity {
	
	private Resources resources;
	private BuddyListFragment buddyListFragment;
	private IgnoreListFragment ignoreListFragment;
	private HeaderFragment headerFragment;
	private ItemCallback chooser;

	@Override
	protected final int getContentLayoutId() {
		return R.layout.buddies;
	}
	
	@Override
	protected final void onServerCreate(Bundle savedInstanceState) {
		resources = getResources();
		
		// The order matters: index 0 is the buddy tag and index 1 the ignore tag, and the header
		// labels are given in the same order.
		final String[] tags = {resources.getString(R.string.tag_frag_buddies), resources.getString(R.string.tag_frag_ignore)};
		
		fragmentManager = getSupportFragmentManager();
		headerFragment = (HeaderFragment) fragmentManager.findFragmentById(R.id.frag_header);
		buddyListFragment = (BuddyListFragment) fragmentManager.findFragmentByTag(tags[0]);
		ignoreListFragment = (IgnoreListFragment) fragmentManager.findFragmentByTag(tags[1]);
		
		headerFragment.setTitle("Buddies");
		
		// The chooser is created only when no ignore-list fragment is found under its tag. If one
		// already exists, the header gets no new chooser item.
		if (ignoreListFragment == null) {
			chooser = new TabChooser(this, this, tags, "buddies_chooser");
			headerFragment.addItem(chooser, new String[] {"Buddies", "Ignore"});
		}
	}

	@Override
	protected final void onServerDestroy() {}
	
	public static void start(Activity activity) {
		Intent intent = new Intent(activity, Buddies.class);
		// The current time is stored under "ud", so each launch intent carries a different extra
		// value.
		intent.putExtra("ud", System.currentTimeMillis());
		activity.startActivity(intent);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.menu_buddies, menu);
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		// The request codes passed here must match the ones checked in onActivityResult: 2 means
		// buddy and 1 means ignore. Any other item leaves the result false, so the event is not
		// consumed.
		switch (item.getItemId()) {
		case R.id.menu_item_buddy_add:
			TextInputAct.start(this, 2, "", "", false);
			result = true;
			break;
		case R.id.menu_item_ignore_add:
			TextInputAct.start(this, 1, "", "", false);
			result = true;
			break;
		}
		
		return result;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result is acted on. The entered name is read from the "text" extra and passed
		// as-is to the server.
		if (resultCode == RESULT_OK) {
			if (requestCode == 2) {
				String name = data.getStringExtra("text");
				server.addBuddy(name);
			}
			if (requestCode == 1) {
				String name = data.getStringExtra("text");
				server.addIgnore(name);
			}
		}
	}	

	/** Header chooser that shows the tab picked (by the tags' order) and hides the other. */
	static class TabChooser extends SelectionListener {
		TabChooser(Activity activity, Buddies buddies, String[] tags, String key) {
			super(activity, buddies, tags, key);
		}
	}
}
