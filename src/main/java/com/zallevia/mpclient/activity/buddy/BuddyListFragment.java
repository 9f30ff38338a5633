package com.zallevia.mpclient.activity.buddy;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;

import com.zallevia.mpclient.ChanJoinPkg;
import com.zallevia.mpclient.ChanUpdatePkg;
import com.zallevia.mpclient.Enums$PlayerStatus;
import com.zallevia.mpclient.activity.ServerFragment;
import com.zallevia.mpclient.activity.lobby.PlayerItem;
import com.zallevia.mpclient.events.ListEventListener;
import com.zallevia.mpclient.events.PlayerInfo;
import com.zallevia.mpclient.list.EntryAdapter;
import com.zallevia.mpclient.server.ChanListener;
import com.zallevia.mpclient.server.ChannelManager;
import com.galvotix.darts.R;

/**
 * Fragment which shows a list of current buddies including the player status.
 *
 */
public class BuddyListFragment extends ServerFragment implements ListEventListener, ChanListener {
	
	private ListView listView;
	EntryAdapter adapter;
	ChannelManager chanManager;
	
	@Override
	protected final int getLayoutId() {
		return R.layout.frag_buddylist;
	}

	@Override
	protected final void initViews(View root) {
		chanManager = server.getChannelManager();
		// Listeners registered here are removed in release; the two must stay paired or events
		// reach a dead fragment.
		chanManager.addListener(this);
		server.getLobby().addListener(this);
		
		adapter = new BuddyAdapter(this, server, handler);
		listView = (ListView) root.findViewById(R.id.list);
		listView.setAdapter(adapter);
		
		listView.setOnItemLongClickListener(new BuddyLongClickListener(this));
	}

	@Override
	protected final void loadData() {}
	
	@Override
	protected final void release() {
		// The lobby listener is removed unconditionally because initViews always adds it when
		// release can run.
		server.getLobby().removeListener(this);
		if (chanManager != null)
			chanManager.removeListener(this);
		if (adapter != null) {
			adapter.release();
		}
	}
	
	@Override
	public final void setPlayerStatus(long chal_num, Enums$PlayerStatus status) {
		// Server callbacks may arrive before the adapter exists, so the adapter is checked first.
		if (adapter != null) {
			PlayerItem item = (PlayerItem) adapter.findItem(chal_num);
			if (item != null) {
				// Item updates are posted to the handler so views are touched on the thread that
				// created the fragment.
				handler.post(new PlayerStatusTask(this, item, status));
			}
		}
	}

	@Override
	public final void setPlayerAvatar(long chal_num, Bitmap avatar) {
		if (adapter != null) {
			PlayerItem item = (PlayerItem) adapter.findItem(chal_num);
			if (item != null) {
				// Avatar changes follow the same path as status changes: look up by number, then
				// post.
				handler.post(new PlayerAvatarTask(this, item, avatar));
			}
		}
	}

	@Override
	public final void onPlayerAdded(final long chal_num) {}
	@Override
	public final void onPlayerRemoved(long chal_num) {}

	// Channel events
	@Override
	public final void setPlayerValue(long chal_num, int x) {}
	@Override
	public final void setPlayerName(long chal_num, String name) {}
	
	// List events
	@Override
	public final void onPlayerInfo(PlayerInfo player_info) {}
	@Override
	public final void onListRefresh() {
		// A list refresh is also posted, as the event can arrive on the server's thread.
		handler.post(new RefreshTask(this));
	}
	@Override
	public final void onChanJoin(ChanJoinPkg cjp) {}
	@Override
	public final void onChanUpdate(ChanUpdatePkg cup) {}
}
