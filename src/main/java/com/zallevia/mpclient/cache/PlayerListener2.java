package com.zallevia.mpclient.cache;

/**
 * Gets notices when a player is removed or the whole list is reset.
 */
public interface PlayerListener2 {

    void onPlayerRemoved(long playerId);

    void onReset();
}
