/*
 * Flat list adapter that keeps two copies of its entries: a pending copy-on-write list that
 * addEntry, removeEntry and clearEntries edit, and a visible list that every adapter query reads.
 * publishEntries copies the pending list into a new visible list and notifies observers.
 * postRefresh queues that step on the handler, so the swap happens on the handler's thread. When
 * nothing is visible and an empty layout is set, the adapter reports one placeholder row of view
 * type 1 built from that layout. Subclasses supply the row layout and bindView.
 */
package com.zallevia.mpclient.list;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zallevia.general.Logger;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseEntryAdapter<E extends ListEntry> extends BaseAdapter {
private LayoutInflater inflater;
protected Handler handler;
private E cachedEntry = null;
private ArrayList<E> visibleEntries = new ArrayList<>();
private CopyOnWriteArrayList<E> entries = new CopyOnWriteArrayList<>();
/**
 * -1 means no empty layout; any other value is inflated as the single row shown while the visible
 * list is empty.
 */
private int emptyLayoutRes = -1;

public BaseEntryAdapter(Activity activity, Handler handler) {
	this.handler = handler;
	inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
}

@Override
public int getCount() {
	int count = visibleEntries.size();
	// Example: 0 visible entries and an empty layout set give a count of 1, so the list draws the
	// placeholder row.
	if (count<=0 && emptyLayoutRes != -1) count = 1;
	return count;
}

public E getEntry(int position) {
	E r = null;
	// Out-of-range positions return null. The error is logged only when the request is not for the
	// expected placeholder row, which happens with no entries and an empty layout set.
	if (position >= 0 && position < visibleEntries.size())
		r = visibleEntries.get(position);
	else
		if (!visibleEntries.isEmpty() || (emptyLayoutRes == -1))
			Logger.error("CListAdapter", "getItem index " + position + " out of bounds");
	return r;
}

@Override
public Object getItem(int position) {
	return getEntry(position);
}

@Override
public long getItemId(int position) {
	long r = -1;
	// The placeholder row shown for an empty list gets id -1.
	if (!visibleEntries.isEmpty()) {
		E row = getEntry(position);
		if (row != null)
			r = row.getId();
	}
	return r;
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
	if (visibleEntries.isEmpty()) {
		if (emptyLayoutRes != -1)
			if (convertView == null)
				convertView = inflater.inflate(emptyLayoutRes, parent, false);
	} else {
		View row = convertView;
		if (row == null) {
			int res = getItemLayout();
			row = inflater.inflate(res, parent, false);
		}
		// set data to row view
		E entry = getEntry(position);
		if (entry != null) {
			bindView(entry, row);
		}
		convertView = row;
	}
	return convertView;
}

/** Layout for row, used by getView. */
public abstract int getItemLayout();

/** Binds entry to view. */
public abstract void bindView(E entry, View row);

/** Returns type 1 for the empty view row, 0 otherwise. */
@Override
public int getItemViewType(int position) {
	return (visibleEntries.isEmpty() && emptyLayoutRes != -1) ? 1 : 0;
}

@Override
public int getViewTypeCount() {
	return emptyLayoutRes != -1 ? 2 : 1;
}

public synchronized void addEntry(E entry) {
	entries.add(entry);
}

public synchronized void removeEntry(E entry) {
	// Dropping the cached reference keeps it from pointing at an entry that is no longer pending.
	if (cachedEntry == entry) cachedEntry = null;
	entries.remove(entry);
}

/** Finds entry by id in the pending entry collection. */
public synchronized E findEntry(long id) {
	for(E l : entries) 
		if (l.getId() == id)
			return l;
	return null;
}

/** Order gui list refresh.  */
public void postRefresh() {
	this.handler.post(refreshRunnable);
}

/** Posts refresh, then runnable to handler. */
public void post(Runnable r) {
	// The refresh is posted first, and the handler runs posts in order, so r runs after the
	// visible list has been replaced.
	postRefresh();
	this.handler.post(r);
}

/** Clears pending entry collection. Shown list changes on next refresh. */
public void clearEntries() {
	this.entries.clear();
}

// internal refresh runnable
private final Runnable refreshRunnable = new Runnable() {
	@Override
	public void run() { publishEntries(); }
};

// internal clear runnable
private final Runnable clearRunnable = new Runnable() {

	@Override
	public void run() { clearAndPublish(); }
};

public void publishEntries() {
	// A new list is assigned instead of editing the old one in place, so getCount and getView
	// never see a half-filled list.
	visibleEntries = new ArrayList<>(entries);
	notifyDataSetChanged();
}

public void clearAndPublish() {
	this.entries.clear();
	publishEntries();
}

public void setEmptyLayoutRes(int emptyLayout) {
	this.emptyLayoutRes = emptyLayout;
}
}
