/*
 * A ListModel bound to a MultiplayerServer. Construction registers the reader as a list view and
 * subscribes to its list id, and destroy undoes both. notifyListeners hands each registered
 * ListUpdateListener its own copies of the groups and of each group's child list, so a listener
 * can keep them while the model goes on changing.
 */
package com.zallevia.mpclient.list;

import com.zallevia.mpclient.cache.MultiplayerServer;
import com.zallevia.mpclient.log.ClientLog;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListReader extends ListModel {
/**
 * A copy-on-write list lets listeners be added or removed while notifyListeners iterates.
 */
private CopyOnWriteArrayList<ListUpdateListener> listeners = new CopyOnWriteArrayList<>();
	private final MultiplayerServer source;

	public ListReader(MultiplayerServer source, long listId) {
		super(listId);
		this.source = source;
		this.source.addListView(this);
		this.source.subscribeList(listId);
	}

	public void destroy() {
		ClientLog.info("ListReader: destroy for " + listId);
		source.unsubscribeList(listId);
		source.removeListView(this);
	}

	public void addListener(ListUpdateListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ListUpdateListener listener) {
		listeners.remove(listener);
	}

	public synchronized void notifyListeners() {
		for (ListUpdateListener listener : listeners) {
			// The copies are taken per listener inside the synchronized method, so each snapshot
			// reflects the model under its lock.
			ArrayList<Identifiable> groupsCopy = new ArrayList<>(groups);
			ArrayList<ArrayList<ListEntry>> entriesCopy = new ArrayList<>();
			for (ArrayList<ListEntry> group: groupChildren)
				entriesCopy.add(new ArrayList<>(group));
			listener.onListLoaded(groupsCopy, entriesCopy);
		}
	}
}
