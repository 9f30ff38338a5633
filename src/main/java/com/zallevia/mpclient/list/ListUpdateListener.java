/*
 * Receives a list snapshot in which entries.get(i) holds the children of groups.get(i).
 */
package com.zallevia.mpclient.list;

import java.util.ArrayList;

public interface ListUpdateListener {
	void onListLoaded(ArrayList<Identifiable> groups, ArrayList<ArrayList<ListEntry>> entries);
}
