/*
 * Connects a ListReader to BaseEntryAdapter. register adds this adapter as a listener and
 * immediately pulls the current state. Each snapshot replaces the pending entries with the
 * children of group index 0 and posts a refresh. detachAdapter only stops listening, while destroy
 * also destroys the reader.
 */
package com.zallevia.mpclient.list;

import android.app.Activity;
import android.os.Handler;

import com.zallevia.mpclient.cache.MultiplayerServer;
import com.zallevia.mpclient.log.ClientLog;

import java.util.ArrayList;

/** Flat adapter showing the entries of the first group of a list reader. */
public abstract class ReaderEntryAdapter<E extends ListEntry> extends BaseEntryAdapter<E> implements ListUpdateListener {
protected final ListReader reader;

public ReaderEntryAdapter(Activity activity, MultiplayerServer server, Handler handler, long listId) {
	// This constructor creates its own reader, which subscribes to the server at once.
	this(activity, handler, new ListReader(server, listId));
}

public ReaderEntryAdapter(Activity activity, Handler handler, ListReader reader) {
	super(activity, handler);
	this.reader = reader;
}

public void register() {
	reader.addListener(this);
	reader.notifyListeners();
}

public synchronized void destroy() {
	detachAdapter();
	ClientLog.info("ListAdapter: destroy for " + reader.getListId());
	reader.destroy();
}

public synchronized void detachAdapter() {
	ClientLog.info("ListAdapter: destroyAdapter for " + reader.getListId());
	reader.removeListener(this);
}

@Override
public synchronized void onListLoaded(ArrayList<Identifiable> groups, ArrayList<ArrayList<ListEntry>> entries) {
	// Only the pending list is cleared; the visible rows stay until the posted refresh runs.
	clearEntries();
	if (entries.size() > 0) {
		ArrayList<ListEntry> group1list = entries.get(0);
		for(int i = 0; i < group1list.size(); i++)
			addEntry((E)group1list.get(i));
	}
	postRefresh();
}
}
