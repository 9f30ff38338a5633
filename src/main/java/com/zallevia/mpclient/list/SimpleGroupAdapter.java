/*
 * Expandable list adapter with a pending copy (groups, groupChildren) and a visible copy.
 * insertGroup, addEntry and clearGroups edit the pending copy under the adapter lock. runUpdate,
 * posted through scheduleUpdate, rebuilds the visible copy with only the groups that have a
 * registered view type, plus per-group child counts, types and empty flags. An empty group that
 * has an empty view type gets one placeholder child bound through bindEmptyGroupRow. Child layout
 * ids are deduplicated into childViewTypes, whose indices serve as child type ids. Expanded state
 * is stored by group id apart from the visible data.
 */
package com.zallevia.mpclient.list;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.zallevia.mpclient.log.ClientLog;
import com.galvotix.util.array.LongArrays;
import com.galvotix.cache.LongKeyMap;

import java.util.ArrayList;

/**
 * Holds a pending copy (groups, groupChildren) that is edited from any thread, and a visible copy
 * that only runUpdate replaces, on the handler thread.
 */
public abstract class SimpleGroupAdapter<E extends ListEntry, D extends Identifiable> extends BaseExpandableListAdapter {
// update runnable
private final Runnable updateRunnable = new Runnable() {
	@Override
	public void run() { runUpdate(); }
};
private final Handler handler;
private final LayoutInflater inflater;
// children of visible groups
private ArrayList<ArrayList<E>> visibleChildren = new ArrayList<>();
/**
 * Per visible group: row count, child type index and whether the group had no children; all
 * rebuilt together in runUpdate.
 */
private int[] childCounts = new int[0];
/**
 * Holds indices into childViewTypes, not layout ids.
 */
private int[] childTypes = new int[0];
private ArrayList<D> visibleGroups = new ArrayList<>();
private int[] groupTypeIds = new int[0];
private boolean[] groupEmpty = new boolean[0];
/**
 * Equals visibleGroups.size() after each runUpdate.
 */
private int groupCount = 0;
/**
 * Only true is stored and collapseGroup removes the key, so the keys are exactly the expanded ids.
 */
private LongKeyMap<Boolean> expandedGroups= new LongKeyMap<>();
/**
 * Layout resource ids; an id's position is the child type reported to the list.
 */
private ArrayList<Integer> childViewTypes = new ArrayList<>();
private ArrayList<Integer> groupViewTypes= new ArrayList<>();
/**
 * Group id to index in childViewTypes for normal child rows; presence also makes the group
 * visible.
 */
private LongKeyMap<Integer> groupViewTypeById = new LongKeyMap<>();
private LongKeyMap<Integer> emptyViewTypeById = new LongKeyMap<>();
/**
 * Always equal to childViewTypes.size() after a registration.
 */
private int viewTypeCount = 0;
/**
 * Pending children, index-aligned with groups.
 */
private final ArrayList<ArrayList<E>> groupChildren = new ArrayList<>();
private final ArrayList<D> groups = new ArrayList<>();

public SimpleGroupAdapter(Context context, Handler handler) {
	this.handler = handler;
	this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
}

public E getEntry(int groupPosition, int childPosition) {
	// No bounds check; positions must come from the current visible copy.
	return visibleChildren.get(groupPosition).get(childPosition);
}

@Override
public Object getChild(int groupPosition, int childPosition) {
	return getEntry(groupPosition, childPosition);
}

@Override
public long getChildId(int groupPosition, int childPosition) {
	ArrayList<E> childs = visibleChildren.get(groupPosition);
	// Returns -1 for a position past the children, such as the placeholder row of an empty group.
	return childPosition < childs.size() ? childs.get(childPosition).getId() : -1;
}

@Override
public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
	if (convertView == null)
	{
		// The layout is found through the group's type index, matching getChildType so that
		// recycled views have the right layout.
		int layoutType = childViewTypes.get(childTypes[groupPosition]);
		convertView = inflater.inflate(layoutType, parent, false);
	}
	// For an empty group with a placeholder, the single row is bound to the group, not to an
	// entry.
	if (!groupEmpty[groupPosition])
		bindChildView(getEntry(groupPosition, childPosition), convertView);
	else
		bindEmptyGroupRow(getGroupItem(groupPosition), convertView);

	return convertView;
}

@Override
public int getChildrenCount(int groupPosition) {
	return childCounts[groupPosition];
}

public D getGroupItem(int groupPosition) {
	return visibleGroups.get(groupPosition);
}

@Override
public Object getGroup(int groupPosition) {
	return getGroupItem(groupPosition);
}

@Override
public int getGroupCount() {
	return groupCount;
}

@Override
public long getGroupId(int groupPosition) {
	return getGroupItem(groupPosition).getId();
}

@Override
public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
	if (convertView == null) {
		// The returned value is passed to inflate, so it must be a layout resource.
		int layoutType = getGroupViewType(getGroupItem(groupPosition));
		convertView = inflater.inflate(layoutType, parent, false);
	}
	bindGroupView(getGroupItem(groupPosition), isExpanded, convertView);
	return convertView;
}

/** Gets layout for displayed group in listview. */
public abstract int getGroupViewType(D groupItem);

@Override
public boolean hasStableIds() {
	return false;
}

@Override
public boolean isChildSelectable(int groupPosition, int childPosition) {
	return true;
}

@Override
public int getChildType(int groupPosition, int childPosition) {
	// Every child of a group, including the placeholder row, shares one type.
	return childTypes[groupPosition];
}

@Override
public int getChildTypeCount() {
	return viewTypeCount;
}

public abstract void bindChildView(E item, View itemRow);

public abstract void bindGroupView(D groupItem, boolean isExpanded, View groupRow);

/** Override to bind the child row shown for an empty group. */
public void bindEmptyGroupRow(D groupItem, View groupRow) {}

/**
 * Registering a type for a group is what makes the group visible; a group without a type is
 * skipped by runUpdate.
 */
public void setGroupViewType(long groupId, int viewType) {
	// Example: groups 5 and 7 both set layout A and share index 0; a new layout B then gets index
	// 1 and viewTypeCount becomes 2.
	int index = registerChildViewType(viewType);
	this.groupViewTypeById.put(groupId, index);
}

public void setEmptyViewType(long groupId, int emptyViewLayoutId) {
	int index = registerChildViewType(emptyViewLayoutId);
	this.emptyViewTypeById.put(groupId, index);
}

/**
 * A duplicate layout returns its existing index; synchronization keeps concurrent calls from
 * appending the same layout twice.
 */
private synchronized int registerChildViewType(int type) {
	for(int i = 0; i < childViewTypes.size(); i++) {
		if (childViewTypes.get(i) == type) return i;
	}
	childViewTypes.add(type);
	viewTypeCount = childViewTypes.size();
	return childViewTypes.size() - 1;
}

public void expandGroup(long id) {
	expandedGroups.put(id, true);
}

public void collapseGroup(long id) {
	expandedGroups.remove(id);
}

public long[] getExpandedGroupIds() {
	return LongArrays.toLongArray(expandedGroups.keys());
}

public boolean isGroupExpanded(long id) {
	Boolean r = expandedGroups.get(id);
	// Unknown ids count as collapsed.
	return r == null ? false : r;
}

private synchronized int indexOfGroup(long id) {
	final int count = groups.size();
	for(int i = 0; i < count; i++)
		if (groups.get(i).getId() == id) return i;
	return -1;
}

/** Adds group to list. If exists, replaces old instance. */
public synchronized void insertGroup(int index, D group) {
	// An out-of-range index appends; index 9 with 3 groups inserts at 3.
	if (index < 0 || index > groups.size()) {
		ClientLog.debug("addGroup(), correct index from " + index + " to " + groups.size());
		index = groups.size();
	}
	final int existingIndex = indexOfGroup(group.getId());
	// An existing group keeps its position and children; only the object is replaced and index is
	// ignored.
	if (existingIndex < 0) {
		groups.add(index, group);
		groupChildren.add(index, new ArrayList<E>());
	} else
		groups.set(existingIndex, group);
}

/** Adds entry to group at index.
 * Finds group by groupId. If not found, does nothing.
 */
public synchronized void addEntry(E entry, long groupId, int index) {
	int groupIndex = indexOfGroup(groupId);
	if (groupIndex < 0) {
		ClientLog.debug("SimpleGroupAdapter: addEntry(), group " + groupId + " not exist");
		return;
	}
	ArrayList<E> childs = groupChildren.get(groupIndex);
	// Children use the same clamp: -1 or a value past the size appends.
	if (index < 0 || index > childs.size()) {
		ClientLog.debug("SimpleGroupAdapter: correct index " + index + " to " + childs.size());
		index = childs.size();
	}
	childs.add(index, entry);
}

public synchronized void clearGroups() {
	// Clears only the pending copy; the visible groups stay until runUpdate.
	groupChildren.clear();
	groups.clear();
}

public synchronized void scheduleUpdate() {
	// Removing first merges several scheduleUpdate calls made before the handler runs into one
	// runUpdate.
	handler.removeCallbacks(updateRunnable);
	handler.post(updateRunnable);
}

/** Applies changes from main copy into one displayed. */
public synchronized void runUpdate() {
	// Holding the adapter lock keeps the pending lists from changing during the copy.
	ClientLog.info("SimpleGroupAdapt: runUpdate(), groups " + groups.size());
	visibleGroups = new ArrayList<>();
	visibleChildren = new ArrayList<>();
	for (int i = 0; i < groups.size(); i++)
	{
		// group without type is not shown
		D group = groups.get(i);
		long groupId = group.getId();
		Integer index = this.groupViewTypeById.get(groupId);
		boolean ok = index != null;
		if (ok) {
			visibleGroups.add(group);
			// The children are copied, so later pending edits stay hidden until the next update.
			visibleChildren.add(new ArrayList<>(groupChildren.get(i)));
		} else
			ClientLog.debug("SimpleGroupAdapt: runUpdate(), no view type for group id " + group.getId() + " index " + i);
	}
	groupCount = visibleGroups.size();
	childCounts = new int[groupCount];
	childTypes = new int[groupCount];
	groupEmpty = new boolean[groupCount];
	for (int i = 0; i < groupCount; i++)
	{
		ArrayList<E> children = visibleChildren.get(i);
		long groupId = visibleGroups.get(i).getId();
		Integer emptyLayout = emptyViewTypeById.get(groupId);
		// Example: a group with no children and an empty layout registered gets count 1 and the
		// empty type; without one it gets count 0.
		boolean needEmptyLayout = children.isEmpty() && emptyLayout != null;
		if (needEmptyLayout) {
			childCounts[i] = 1;
			childTypes[i] = emptyLayout;
		} else {
			childCounts[i] = children.size();
			// Cannot unbox null, since only groups with a mapping reached visibleGroups.
			childTypes[i] = groupViewTypeById.get(groupId);
		}
		// Set even when there is no placeholder; the count is then 0, so no child row exists to
		// read it.
		groupEmpty[i] = children.isEmpty();
	}
	// Tells the registered observers to re-read every count and view.
	notifyDataSetChanged();
}
}
