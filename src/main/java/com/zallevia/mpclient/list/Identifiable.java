package com.zallevia.mpclient.list;

/**
 * Identity used by lists and adapters to find and replace groups and entries by id.
 */
public interface Identifiable {
/** Returns id of entry.  */
public long getId();
}
