package com.zallevia.mpclient.cache;

/**
 * Tells the listener that a player's data changed, with that player's last update time.
 */
public interface PlayerUpdateListener {

    void onPlayerUpdate(long playerId, long lastUpdateTime);

    void onRefresh();
}
