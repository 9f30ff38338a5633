package com.zallevia.mpclient.activity.buddy;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;

import com.zallevia.mpclient.Enums$PlayerStatus;
import com.zallevia.mpclient.activity.ServerFragment;
import com.zallevia.mpclient.activity.lobby.PlayerItem;
import com.zallevia.mpclient.list.EntryAdapter;
import com.zallevia.mpclient.server.ChanListener;
import com.zallevia.mpclient.server.ChannelManager;
import com.galvotix.darts.R;

/**
 * Fragment for showing the list of players to ignore and their current status.
 *
 */
public class IgnoreListFragment extends ServerFragment implements ChanListener {
	
	private ListView listView;
	EntryAdapter adapter;
	private ChannelManager chanManager;
	
	@Override
	protected final int getLayoutId() {
		return R.layout.frag_ignorelist;
	}

	@Override
	protected final void initViews(View root) {
		chanManager = server.getChannelManager();
		chanManager.addListener(this);
		adapter = new IgnoreAdapter(this, server, handler);
		listView = (ListView) root.findViewById(R.id.list);
		listView.setAdapter(adapter);
		
		listView.setOnItemLongClickListener(new IgnoreLongClickListener(this));
	}

	@Override
	protected final void loadData() {}
	
	@Override
	protected final void release() {
		// chanManager stays null when initViews did not run, so it is checked before removal.
		if (chanManager != null)
			chanManager.removeListener(this);
		if (adapter != null)
			adapter.release();
	}
	
	@Override
	public final void setPlayerStatus(long chal_num, Enums$PlayerStatus status) {
		// The adapter is used unchecked here, since listeners are added only after initViews
		// creates it.
		PlayerItem item = (PlayerItem) adapter.findItem(chal_num);
		if (item != null) {
			handler.post(new IgnoreStatusTask(this, item, status));
		}
	}

	@Override
	public final void setPlayerAvatar(long chal_num, Bitmap avatar) {}
	
	// Channel events
	@Override
	public final void setPlayerValue(long chal_num, int x) {}
	@Override
	public final void setPlayerName(long chal_num, String name) {
		PlayerItem item = (PlayerItem) adapter.findItem(chal_num);
		if (item != null) {
			// Name changes are posted to the handler so the view update happens on the fragment's
			// thread.
			handler.post(new PlayerNameTask(this, item, name));
		}
	}
}
