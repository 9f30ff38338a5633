package com.zallevia.mpclient.list;

import com.zallevia.general.Logger;
import com.zallevia.mpclient.ListGroupDefault;

import java.util.ArrayList;

/** Model for parent-children list. */
public class ListModel {
/**
 * Replaced in the constructor with "list " plus the list id and used as the log tag.
 */
protected String tag = "unset";
/**
 * Kept parallel to groups: index i here holds the children of groups.get(i).
 */
protected ArrayList<ArrayList<ListEntry>> groupChildren = new ArrayList<ArrayList<ListEntry>>();
protected ArrayList<Identifiable> groups = new ArrayList<Identifiable>();
/**
 * Total of children over all groups, kept in step by the add and remove methods.
 */
protected int entryCount = 0;
protected final long listId;
protected final boolean hasDefaultGroup;

/** Creates model for list.
 * @param hasDefaultGroup whether a default group with id 0 is created.
 */
public ListModel(long listId, boolean hasDefaultGroup) {
	this.listId = listId;
	this.hasDefaultGroup = hasDefaultGroup;
	this.tag = "list " + listId;
	if (this.hasDefaultGroup) appendGroup(0);
}

/** Creates model for list, it will contain default group. */
public ListModel(long listId) {
	this(listId, true);
}

/** Gets entry for child.*/
public synchronized ListEntry getEntry(long groupId, long entryId) {
	int index = indexOfGroup(groupId);
	if (index < 0) return null;
	for(ListEntry entry : groupChildren.get(index))
		if (entry.getId() == entryId) return entry;
	return null;
}

private Identifiable findGroup(long groupId) {
	for(Identifiable group : groups)
		if (group.getId() == groupId) return group;
	return null;
}

/**
 * Returns -1 and logs an error when the id is absent; callers must check for it.
 */
private int indexOfGroup(long id) {
	final int count = groups.size();
	for(int i = 0; i < count; i++)
		if (groups.get(i).getId() == id) return i;
	Logger.error(tag, "getGroupIndex, group " + id + " not found");
	return -1;
}

protected synchronized ArrayList<ListEntry> getChildren(long groupId) {
	final int index = indexOfGroup(groupId);
	return index>=0 ? groupChildren.get(index) : null;
}

public synchronized void appendGroup(long groupId) {
	insertGroup(groupId, groups.size());
}

public synchronized void insertGroup(long groupId, int index) {
	ListGroupDefault lgd = new ListGroupDefault();
	lgd.groupId = groupId;
	lgd.name = "auto";
	putGroup(lgd, index);
}

/**
 * An out-of-range index is moved to the end. An existing id keeps its position and its children,
 * and only the group object is swapped.
 */
public synchronized void putGroup(Identifiable group, int index) {
	if (index < 0 || index > groups.size()) {
		Logger.error(tag, "addGroup(), correct index from " + index + " to " + groups.size());
		index = groups.size();
	}
	// add new group or replace existing one
	Identifiable r = findGroup(group.getId());
	if (r == null) {
		groupChildren.add(index, new ArrayList<ListEntry>());
		groups.add(index, group);
	} else {
		int afterReplace = groups.indexOf(r);
		if (afterReplace >= 0)
			groups.set(afterReplace, group);
		else
			Logger.error(tag, "addGroup, error");
	}
}

/** Adds child to list, but to specific subgroup.
 *
 */
public synchronized boolean addChild(ListEntry entry, int index, long groupId) {
	if (entry == null) {
		Logger.error(tag, "addChild(), adding null entry");
		return false;
	}
	final long entryId = entry.getId();
	// add child entry to specific group
	ArrayList<ListEntry> childs = getChildren(groupId);
	if (childs == null) {
		Logger.error(tag, "addChild(), childs null for group " + groupId);
		return false;
	}
	// search if already exists
	ListEntry r = getEntry(groupId, entryId);
	if (r == null) {
		// An invalid index appends, e.g. index 7 in a group of 3 becomes 3.
		if (index > childs.size() || index < 0) {
			Logger.error(tag, "addChild(), add index " + index + " had to be corrected to " + childs.size());
			index = childs.size();
		}
		childs.add(index, entry);
		entryCount++;
	} else {
		// update existing element
		int afterReplace = childs.indexOf(r);
		if (afterReplace >= 0)
			childs.set(afterReplace, entry);
		else {
			Logger.error(tag, "addChild(), update entry " + entryId + ", but not found in group " + groupId);
			return false;
		}
	}
	return true; // true if added or updated, false means problem.
}

/** Removes child from list.
 * Finds group by id and removes the child from it. If group or child not found: logs problem, returns false.
 */
public synchronized boolean removeChild(long groupId, long entryId) {
	ArrayList<ListEntry> childs = getChildren(groupId);
	// check if exists
	if (childs == null) {
		Logger.error(tag, "removeChild(), entry " + entryId + " childs null for group " + groupId + ", not exist");
		return false;
	}

	ListEntry r = getEntry(groupId, entryId);
	if (r == null) {
		Logger.error(tag, "removeChild(), group " + groupId + " child " + entryId + " not found");
		return false;
	}
	if (childs.remove(r)) {
		entryCount--;
		return true;
	} else {
		Logger.error(tag, "removeChild(), \"" + tag + "\" failed to remove object " + r.getId());
		return false;
	}
}

public synchronized void clear() {
	groupChildren.clear();
	groups.clear();
	// The default group is recreated so a model built with it always has group 0 after clearing.
	if (hasDefaultGroup) appendGroup(0l);
	entryCount = 0;
}

public long getListId() {
	return listId;
}

@Override
public String toString() {
	return "" + listId + (tag != null ?" (" + tag + ")":"");
}
}
