/*
 * Shows the online highscore list through an OnlineHighscoreAdapter and listens to the player
 * cache so the list redraws when a player's avatar or status changes. Each time the view is
 * created, any earlier adapter is destroyed before a new one is built. On destroy, the adapter is
 * destroyed and the listener is removed again. Redraws are posted through the handler rather than
 * run inside the cache callback. Name, value and icon updates and menu selections are ignored.
 */
package com.galvotix.darts.highscore;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;

import com.zallevia.menu.MenuListener;
import com.zallevia.mpclient.Enums.PlayerStatus;
import com.zallevia.mpclient.activity.ServerFragment;
import com.zallevia.mpclient.PlayerInfo;
import com.zallevia.mpclient.cache.PlayerListener;
import com.galvotix.darts.DartContext;
import com.galvotix.darts.R;

public class HighscoreOnlineFragment extends ServerFragment implements
		MenuListener, PlayerListener {

	ListView listView;
	private DartContext dartContext;
	OnlineHighscoreAdapter playerAdapter;

	@Override
	protected final void onServerViewCreated(View v) {
		dartContext = (DartContext) getActivity().getApplicationContext();

		listView = (ListView) v.findViewById(R.id.list_highscore);
		listView.setOnItemLongClickListener(new PlayerLongClickListener(this));
		// Added on every view creation and removed in onServerDestroy, so the two calls must stay
		// paired.
		server.getPlayerCache().addListener(this);

		// The view can be created again while the fragment keeps its fields; destroying the old
		// adapter first leaves only one live adapter.
		if (playerAdapter != null)
			playerAdapter.destroy();
		// Scoped to this game's id from Constants.
		playerAdapter = new OnlineHighscoreAdapter(this, server, handler, com.galvotix.darts.util.Constants.GAME_ID);
		listView.setAdapter(playerAdapter);
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.frag_highscore_online;
	}

	@Override
	protected final void onServerActivityCreated() {
	}

	@Override
	protected final void onServerDestroy() {
		if (playerAdapter != null)
			playerAdapter.destroy();
		server.getPlayerCache().removeListener(this);
	}

	@Override
	public final void updatePlayerAvatar(final long playerId, final Bitmap avatar) {

		// An avatar change triggers a redraw only when that player is already in the adapter;
		// other players' avatars are ignored.
		if (playerAdapter != null) {
			final PlayerInfo item = playerAdapter.findEntry(playerId);
			if (item != null) {
				// The redraw runs later on the handler's thread, not within this cache callback.
				handler.post(new Runnable() {
					@Override
					public void run() {
						playerAdapter.notifyDataSetChanged();
					}
				});
			}
		}
	}

	@Override
	public final void onMenuItemSelected(int feature) {
	}

	@Override
	public final void updatePlayerStatus(final long playerId, final PlayerStatus status) {

		// Unlike avatars, there is no lookup here: any status change redraws the whole list.
		if (playerAdapter != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					playerAdapter.notifyDataSetChanged();
				}
			});
		}
	}


	@Override
	public final void updatePlayerName(long playerId, String newName) {
	}

	@Override
	public final void updatePlayerValue(long playerId, int score) {
	}

	@Override
	public final void updatePlayerIcon(long playerId, Bitmap icon) {
	}

}
