/*
 * Handles a long press on an online highscore row. It looks up the player at that row and opens
 * the shared player menu with the app's server and the player's name and id.
 */
package com.galvotix.darts.highscore;

import android.view.View;
import android.widget.AdapterView;

import com.zallevia.mpclient.PlayerInfo;
import com.zallevia.mpclient.activity.MpApplication;
import com.zallevia.mpclient.activity.lobby.PlayerItem;

/**
 * Long press on a highscore row: opens the player menu (PlayerItem.showLongPressMenu), as the other
 * player lists do.
 */
class PlayerLongClickListener implements AdapterView.OnItemLongClickListener {

	private final HighscoreOnlineFragment fragment;

	PlayerLongClickListener(HighscoreOnlineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Uses the fragment's adapter, so the row position and the entry must match.
		PlayerInfo player = fragment.playerAdapter.getEntry(position);
		// Returning false leaves the long press unconsumed when the row has no entry.
		if (player == null) return false;
		PlayerItem.showLongPressMenu(fragment.getActivity(), view, ((MpApplication) fragment.getActivity().getApplicationContext()).getServer(), player.mPlayerName, player.mPlayerId, PlayerItem.PlayerLongclickItem.ITEMS_STD);
		return true;
	}
}
