package com.galvotix.darts.highscore;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;

import com.zallevia.menu.MenuListener;
import com.zallevia.mpclient.Enums.PlayerStatus;
import com.zallevia.mpclient.activity.ServerFragment;
import com.zallevia.mpclient.activity.lobby.PlayerItem;
import com.zallevia.mpclient.activity.lobby.TournamentRows;
import com.zallevia.mpclient.list.EntryAdapter;
import com.zallevia.mpclient.list.ListAdapterEntry;
import com.zallevia.mpclient.listener.ChanListener;
import com.galvotix.darts.DartContext;
import com.galvotix.darts.R;

/**
 * Online highscore list that updates avatars and status from channel events.
 */
public class HighscoreOnlineFragment extends ServerFragment implements
		MenuListener, ChanListener {

	ListView listView;
	private DartContext dartContext;
	EntryAdapter entryAdapter;
	EntryAdapter playerAdapter;

	@Override
	protected final void initViews(View v) {
		dartContext = (DartContext) getActivity().getApplicationContext();

		listView = (ListView) v.findViewById(R.id.list_highscore);
		listView.setOnItemLongClickListener(new PlayerLongClickListener(this));
		// Registered here and removed in release(); those two calls need to stay paired.
		server.getChannel().addListener(this);

		// Clears any earlier adapter before replacing it, since initViews can run again.
		if (playerAdapter != null)
			playerAdapter.clear();
		playerAdapter = new OnlineHighscoreAdapter(this, server, handler, com.galvotix.darts.util.Constants.GAME_ID);
		listView.setAdapter(playerAdapter);
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.frag_highscore_online;
	}

	@Override
	protected final void loadData() {
	}

	@Override
	protected final void release() {
		if (playerAdapter != null)
			playerAdapter.clear();
		if (entryAdapter != null)
			entryAdapter.clear();
		server.getChannel().removeListener(this);
	}

	/**
	 * Channel callbacks may arrive off the UI thread, so item updates go through handler.
	 */
	@Override
	public final void onAvatarLoaded(final long playerId, final Bitmap avatar) {

		if (playerAdapter != null) {
			final PlayerItem item = (PlayerItem) playerAdapter.getEntry(playerId);
			if (item != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						item.setAvatar(avatar);
					}
				});
			}
		}

		if (entryAdapter != null) {
			ListAdapterEntry[] entries = entryAdapter.getEntries();
			for (ListAdapterEntry entry : entries) {
				// Assumes every entry in entryAdapter is a TournamentRows.
				final TournamentRows tPlayerItem = (TournamentRows) entry;
				if (tPlayerItem.match.mPlayer1.mPlayerId == playerId) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							tPlayerItem.setAvatar(avatar, 1);
						}
					});
				}
			}
		}
	}

	@Override
	public final void onMenuItemSelected(int feature) {
	}

	@Override
	public final void onStatusChanged(final long playerId, final PlayerStatus status) {

		if (playerAdapter != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					playerAdapter.updateStatus(playerId, status);
				}
			});
		}
	}


	@Override
	public final void onNameChanged(long playerId, String newName) {
	}

	@Override
	public final void onScoreChanged(long playerId, int score) {
	}

}
