/*
 * Hosts the highscore screen and puts a two-entry chooser, Personal and Online, into the header
 * fragment, with each entry tied to a fragment tag by the same index. When the "mp" extra is true,
 * Online is preselected; otherwise Personal is. createIntent builds the launch intent and start
 * always launches in multiplayer mode. On destroy, the server connection is closed only for
 * non-multiplayer launches.
 */
package com.galvotix.darts.highscore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.zallevia.mpclient.GameStartPkg2;
import com.zallevia.mpclient.activity.ServerActivity;
import com.zallevia.mpclient.activity.lobby.ChooserHandle;
import com.zallevia.mpclient.activity.lobby.HeaderFragment;
import com.zallevia.mpclient.activity.lobby.ItemCallback;
import com.zallevia.mpclient.listener.GameStartListener;
import com.galvotix.darts.R;

public class Highscore extends ServerActivity implements GameStartListener {

	private Activity activity;
	private Handler handler;
	private boolean multiplayer;
	private HeaderFragment headerFragment;
	private ItemCallback typeChooser;

	@Override
	protected final void onServerCreate(Bundle savedInstanceState) {
		activity = this;
		handler = new Handler();
		// The extra defaults to false when absent, so an intent not built by createIntent opens on
		// Personal.
		multiplayer = getIntent().getBooleanExtra("mp", false);
		headerFragment = (HeaderFragment) getSupportFragmentManager().findFragmentById(R.id.frag_header);
		headerFragment.setTitle("Highscore");

		String[] data = new String[] { "Personal", "Online" };
		// Tags line up with data by index: 0 is the personal fragment tag and 1 is the online one.
		String[] tags = new String[] { getResources().getString(R.string.tag_frag_hc_personal), getResources().getString(R.string.tag_frag_hc_online) };

		typeChooser = new SelectionListener(this, this, tags, "chooser_hc_type");
		ChooserHandle ch = headerFragment.addItem(typeChooser, data);

		// Index 1 is the Online entry, so a multiplayer launch opens on it and any other launch
		// opens on Personal at index 0.
		if (multiplayer == true) {
			typeChooser.select(1);
			ch.setSelected(1);
		} else {
			typeChooser.select(0);
			ch.setSelected(0);
		}
	}

	@Override
	protected final void onServerDestroy() {
		// A multiplayer launch leaves the connection open on destroy.
		if (multiplayer == false)
			server.disconnect();
	}

	@Override
	protected final int getContentLayoutId() {
		return R.layout.highscore;
	}

	@Override
	public final boolean onGameStart(GameStartPkg2 startPkg) {
		// Returns false for every start package, so this screen takes no action on game starts.
		return false;
	}

	public static void start(Activity activity) {
		// Always passes true, so this entry point always opens on the Online tab.
		activity.startActivity(createIntent(activity, true));
	}

	public static Intent createIntent(Activity activity, boolean multiplayer) {
		Intent intent = new Intent(activity, Highscore.class);
		// Stores the launch time in milliseconds as "ud".
		intent.putExtra("ud", System.currentTimeMillis());
		intent.putExtra("mp", multiplayer);
		return intent;
	}
}
