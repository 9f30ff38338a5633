/*
 * Carries a group's index, group id and list id within a list, plus the group object.
 */
package com.zallevia.mpclient;

import com.zallevia.mpclient.list.Identifiable;
import com.galvotix.common.socket.Copyable;

public class ListGroupPkg implements Copyable {

	public int index;
	public long groupId;
	public long listId;
	public Identifiable group;

	@Override
	public ListGroupPkg clone() {
		ListGroupPkg clone = new ListGroupPkg();
		clone.index = index;
		clone.groupId = groupId;
		clone.listId = listId;
		clone.group = group;
		return clone;
	}
}
