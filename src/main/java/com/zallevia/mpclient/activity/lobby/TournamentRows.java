package com.zallevia.mpclient.activity.lobby;

import android.content.Context;

import java.util.ArrayList;

/**
 * The rows of the tournament screen: the server's status messages for this player.
 */
public class TournamentRows {
	final ArrayList<String> rows = new ArrayList<String>();

	public void init(Context context) {
		// Empties the rows each time the screen initialises.
		rows.clear();
	}
}
