/*
 * A list group with an id and a name, defaulting to -1 and "unset" until assigned.
 */
package com.zallevia.mpclient;

import com.zallevia.mpclient.list.Identifiable;
import com.galvotix.common.socket.Copyable;

public class ListGroupDefault implements Identifiable, Copyable {

	public long groupId = -1;
	public String name = "unset";

	@Override
	public long getId() {
		return groupId;
	}
}
