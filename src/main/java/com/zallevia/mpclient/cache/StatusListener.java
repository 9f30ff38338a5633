package com.zallevia.mpclient.cache;

/**
 * Gets notices when a slot, player, rating, flag or item count changes.
 */
public interface StatusListener {

    void onSlotChanged(int slot);

    void onPlayerChanged(long playerId);

    void onRatingChanged(int value);

    void onFlagChanged(int flag);

    void onCountChanged(int itemCount);
}
