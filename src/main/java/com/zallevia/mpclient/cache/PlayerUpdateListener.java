package com.zallevia.mpclient.cache;

/**
 * Gets a player's rating graph (p:graph): one point per onPlayerUpdate, then onRefresh when it is complete.
 */
public interface PlayerUpdateListener {

    void onPlayerUpdate(long time, long rating);

    void onRefresh();
}
