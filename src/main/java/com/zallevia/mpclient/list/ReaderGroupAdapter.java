/*
 * Feeds ListReader snapshots into SimpleGroupAdapter. Each snapshot clears the pending groups and
 * reinserts every group in order with its children. It then schedules one update to publish them.
 * register pulls the current state at once, and destroy also destroys the reader.
 */
package com.zallevia.mpclient.list;

import android.content.Context;
import android.os.Handler;

import com.zallevia.mpclient.log.ClientLog;

import java.util.ArrayList;

/** Group adapter fed by a list reader. */
public abstract class ReaderGroupAdapter extends SimpleGroupAdapter<ListEntry, Identifiable> implements ListUpdateListener {
private ListReader reader;
	
public ReaderGroupAdapter(Context context, Handler handler, ListReader reader) {
	super(context, handler);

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
    clearGroups();
    for(int i = 0; i < groups.size(); i++) {
        Identifiable group = groups.get(i);
        insertGroup(i, group);
        // The children list at i belongs to the group at i, as in the reader's snapshot.
        ArrayList<ListEntry> childs = entries.get(i);
        for(int j = 0; j < childs.size(); j++) {
            // j always equals the current child count, so children are appended in snapshot order.
            addEntry(childs.get(j), group.getId(), j);
        }
    }
    scheduleUpdate();
}
}
