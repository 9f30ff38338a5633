/*
 * A fragment that lists the player's buddies, with each one's name and status. A
 * ReaderEntryAdapter bound to list id -1 supplies the entries. Status and avatar events from the
 * player cache are filtered to entries in that list and posted to the handler as redraw tasks.
 * Rows read the name and status from the cache each time they bind, so a notifyDataSetChanged is
 * enough to show new values. A long press offers to remove the buddy through the server.
 */
package com.zallevia.mpclient.activity.buddy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallevia.mpclient.ChanJoinPkg;
import com.zallevia.mpclient.ChanUpdatePkg;
import com.zallevia.mpclient.Enums;
import com.zallevia.mpclient.activity.ServerFragment;
import com.zallevia.mpclient.PlayerInfo;
import com.zallevia.mpclient.cache.MultiplayerServer;
import com.zallevia.mpclient.cache.PlayerDataCache;
import com.zallevia.mpclient.cache.PlayerListener;
import com.zallevia.mpclient.list.ReaderEntryAdapter;
import com.galvotix.darts.R;

/**
 * Fragment which shows a list of current buddies including the player status.
 *
 */
public class BuddyListFragment extends ServerFragment implements PlayerListener {
	
	private ListView listView;
	BuddyAdapter adapter;
	PlayerDataCache playerCache;
	
	@Override
	protected final int getLayoutId() {
		return R.layout.frag_buddylist;
	}

	@Override
	protected final void onServerViewCreated(View root) {
		// The cache listener is registered before the adapter exists. Events that arrive in that
		// gap are dropped by the adapter null checks below.
		playerCache = server.getPlayerCache();
		playerCache.addListener(this);
		
		adapter = new BuddyAdapter(this, server, handler);
		listView = (ListView) root.findViewById(R.id.list);
		listView.setAdapter(adapter);
		// The adapter is registered only after it is attached to the ListView. In onServerDestroy
		// it is released with destroy().
		adapter.register();
		
		listView.setOnItemLongClickListener(new BuddyLongClickListener(this));
	}

	@Override
	protected final void onServerActivityCreated() {}
	
	@Override
	protected final void onServerDestroy() {
		// Both references stay null if the view was never created, so teardown must check them.
		if (playerCache != null)
			playerCache.removeListener(this);
		if (adapter != null) {
			adapter.destroy();
		}
	}
	
	@Override
	public final void updatePlayerStatus(long playerId, Enums.PlayerStatus status) {
		if (adapter != null) {
			// findEntry returns null for players not in the buddy list, so events about other
			// players are ignored.
			PlayerInfo item = adapter.findEntry(playerId);
			if (item != null) {
				// The redraw runs later from the handler, not on the thread that delivered the
				// cache event.
				handler.post(new PlayerStatusTask(this, item, status));
			}
		}
	}

	@Override
	public final void updatePlayerAvatar(long playerId, Bitmap avatar) {
		if (adapter != null) {
			PlayerInfo item = adapter.findEntry(playerId);
			if (item != null) {
				handler.post(new PlayerAvatarTask(this, item, avatar));
			}
		}
	}

	/**
	 * Membership changes are not handled here; the list changes through onListRefresh.
	 */
	public final void onPlayerAdded(final long playerId) {}
	public final void onPlayerRemoved(long playerId) {}

	// Channel events
	@Override
	public final void updatePlayerValue(long playerId, int rating) {}
	@Override
	public final void updatePlayerName(long playerId, String name) {}
	@Override
	public final void updatePlayerIcon(long playerId, Bitmap icon) {}
	
	// List events
	public final void onPlayerInfo(PlayerInfo player) {}
	/**
	 * A refresh is posted to the handler rather than done directly. RefreshTask then asks the
	 * adapter for postRefresh.
	 */
	public final void onListRefresh() {
		handler.post(new RefreshTask(this));
	}
	public final void onChanJoin(ChanJoinPkg join) {}
	public final void onChanUpdate(ChanUpdatePkg update) {}

	/** The buddy list (-1): name and status of each buddy. */
	static class BuddyAdapter extends ReaderEntryAdapter<PlayerInfo> {
		private final BuddyListFragment fragment;

		BuddyAdapter(BuddyListFragment fragment, MultiplayerServer server, Handler handler) {
			// -1L selects the buddy list; IgnoreListFragment uses -2L for the ignore list.
			super(fragment.activity, server, handler, -1L);
			this.fragment = fragment;
		}

		@Override
		public int getItemLayout() {
			return R.layout.listrow_player_buddy;
		}

		@Override
		public void bindView(PlayerInfo entry, View row) {
			((TextView) row.findViewById(R.id.name)).setText(fragment.playerCache.getName(entry.mPlayerId));
			Enums.PlayerStatus status = fragment.playerCache.getStatus(entry.mPlayerId);
			((TextView) row.findViewById(R.id.status)).setText(status != null ? "" + status : "");
		}
	}

	/** Long press on a buddy offers to remove it. */
	static class BuddyLongClickListener implements AdapterView.OnItemLongClickListener {
		private final BuddyListFragment fragment;

		BuddyLongClickListener(BuddyListFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
			// A position with no entry returns false, so the long press is not consumed and no
			// dialog appears.
			final PlayerInfo player = fragment.adapter.getEntry(pos);
			if (player == null)
				return false;
			new AlertDialog.Builder(fragment.activity).setItems(new CharSequence[] { "Remove" }, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The dialog has a single item, so every choice removes the buddy by player id
					// through the server.
					fragment.server.removeBuddy(player.mPlayerId);
				}
			}).show();
			return true;
		}
	}

	/** Shows a changed status: the rows read it from the player cache. */
	static class PlayerStatusTask implements Runnable {
		private final BuddyListFragment fragment;

		PlayerStatusTask(BuddyListFragment fragment, PlayerInfo item, Enums.PlayerStatus status) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			// A full data-set change makes every visible row rebind and read the status again.
			fragment.adapter.notifyDataSetChanged();
		}
	}

	/** Shows a changed avatar (the rows have none to show). */
	static class PlayerAvatarTask implements Runnable {
		private final BuddyListFragment fragment;

		PlayerAvatarTask(BuddyListFragment fragment, PlayerInfo item, Bitmap avatar) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			// Rows bind only name and status, so this redraw shows the same fields with current
			// cache values.
			fragment.adapter.notifyDataSetChanged();
		}
	}

	/** Shows the list as the reader holds it now. */
	static class RefreshTask implements Runnable {
		private final BuddyListFragment fragment;

		RefreshTask(BuddyListFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			// The refresh is left to the adapter's own postRefresh.
			fragment.adapter.postRefresh();
		}
	}
}
