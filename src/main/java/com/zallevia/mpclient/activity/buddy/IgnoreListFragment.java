/*
 * A fragment that lists ignored players, with each one's name and status. A ReaderEntryAdapter
 * bound to list id -2 supplies the entries. Status and name events from the player cache are
 * filtered to entries in that list and posted to the handler as redraw tasks. Rows read name and
 * status from the cache when they bind, so a notifyDataSetChanged shows the update. A long press
 * offers to remove the player from the ignore list through the server.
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

import com.zallevia.mpclient.Enums;
import com.zallevia.mpclient.PlayerInfo;
import com.zallevia.mpclient.activity.ServerFragment;
import com.zallevia.mpclient.cache.MultiplayerServer;
import com.zallevia.mpclient.cache.PlayerDataCache;
import com.zallevia.mpclient.cache.PlayerListener;
import com.zallevia.mpclient.list.ReaderEntryAdapter;
import com.galvotix.darts.R;

/**
 * Fragment for showing the list of players to ignore and their current status.
 *
 */
public class IgnoreListFragment extends ServerFragment implements PlayerListener {
	
	private ListView listView;
	IgnoreAdapter adapter;
	/**
	 * Set in onServerViewCreated; the adapter's bindView reads it for every row.
	 */
	private PlayerDataCache playerCache;
	
	@Override
	protected final int getLayoutId() {
		return R.layout.frag_ignorelist;
	}

	@Override
	protected final void onServerViewCreated(View root) {
		playerCache = server.getPlayerCache();
		// The adapter is created before the listener is registered, so events from the cache
		// always find an adapter.
		adapter = new IgnoreAdapter(this, server, handler);
		playerCache.addListener(this);
		listView = (ListView) root.findViewById(R.id.list);
		listView.setAdapter(adapter);
		// The adapter is registered only after it is attached to the ListView. In onServerDestroy
		// it is released with destroy().
		adapter.register();
		
		listView.setOnItemLongClickListener(new IgnoreLongClickListener(this));
	}

	@Override
	protected final void onServerActivityCreated() {}
	
	@Override
	protected final void onServerDestroy() {
		// playerCache stays null when initViews did not run, so it is checked before removal.
		if (playerCache != null)
			playerCache.removeListener(this);
		if (adapter != null)
			adapter.destroy();
	}
	
	@Override
	public final void updatePlayerStatus(long playerId, Enums.PlayerStatus status) {
		// findEntry returns null for players not on the ignore list, so their status events are
		// dropped.
		PlayerInfo item = adapter.findEntry(playerId);
		if (item != null) {
			// The redraw is deferred to the handler instead of running on the thread that
			// delivered the event.
			handler.post(new IgnoreStatusTask(this, item, status));
		}
	}

	@Override
	public final void updatePlayerAvatar(long playerId, Bitmap avatar) {}
	@Override
	public final void updatePlayerIcon(long playerId, Bitmap icon) {}
	
	// Channel events
	@Override
	public final void updatePlayerValue(long playerId, int rating) {}
	@Override
	public final void updatePlayerName(long playerId, String name) {
		// Unlike the buddy list, a name change is acted on here. It triggers a redraw when the
		// player is on the ignore list.
		PlayerInfo item = adapter.findEntry(playerId);
		if (item != null) {
			handler.post(new PlayerNameTask(this, item, name));
		}
	}

	/** The ignore list (-2): name and status of each ignored player. */
	static class IgnoreAdapter extends ReaderEntryAdapter<PlayerInfo> {
		private final IgnoreListFragment fragment;

		IgnoreAdapter(IgnoreListFragment fragment, MultiplayerServer server, Handler handler) {
			// -2L selects the ignore list; BuddyListFragment uses -1L for buddies.
			super(fragment.activity, server, handler, -2L);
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

	/** Long press on an ignored player offers to remove it from the list. */
	static class IgnoreLongClickListener implements AdapterView.OnItemLongClickListener {
		private final IgnoreListFragment fragment;

		IgnoreLongClickListener(IgnoreListFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
			// A position with no entry returns false, leaving the long press unconsumed.
			final PlayerInfo player = fragment.adapter.getEntry(pos);
			if (player == null)
				return false;
			new AlertDialog.Builder(fragment.activity).setItems(new CharSequence[] { "Remove" }, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The single dialog item calls unignoreUser with the stored player id.
					fragment.server.unignoreUser(player.mPlayerId);
				}
			}).show();
			return true;
		}
	}

	/** Shows a changed status: the rows read it from the player cache. */
	static class IgnoreStatusTask implements Runnable {
		private final IgnoreListFragment fragment;

		IgnoreStatusTask(IgnoreListFragment fragment, PlayerInfo item, Enums.PlayerStatus status) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			// Every visible row rebinds, picking up the current status from the cache.
			fragment.adapter.notifyDataSetChanged();
		}
	}

	/** Shows a changed name: the rows read it from the player cache. */
	static class PlayerNameTask implements Runnable {
		private final IgnoreListFragment fragment;

		PlayerNameTask(IgnoreListFragment fragment, PlayerInfo item, String name) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			// Every visible row rebinds, picking up the current name from the cache.
			fragment.adapter.notifyDataSetChanged();
		}
	}
}
