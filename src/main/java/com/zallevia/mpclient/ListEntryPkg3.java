package com.zallevia.mpclient;

import com.zallevia.mpclient.list.ListEntry;

/**
 * One entry of a server list, placed at index in group groupId.
 */
public class ListEntryPkg3 {
	public long listId;
	public int index;
	public long groupId;
	public ListEntry entry;
}
