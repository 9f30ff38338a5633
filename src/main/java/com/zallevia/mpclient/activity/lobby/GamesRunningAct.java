package com.zallevia.mpclient.activity.lobby;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zallevia.mpclient.R;
import com.zallevia.mpclient.activity.ServerActivity;

/**
 * The games running on the server, opened from the info row of the room list.
 */
public class GamesRunningAct extends ServerActivity {

	public static void launch(Activity activity) {
		activity.startActivity(new Intent(activity, GamesRunningAct.class));
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.games_running;
	}

	@Override
	protected void onServerCreate(Bundle savedInstanceState) {
	}

	@Override
	protected void onServerDestroy() {
	}
}
