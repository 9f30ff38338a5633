package com.zallevia.mpclient.cache;

/**
 * Gets notices when this client asks to spectate a game and when the server refuses it.
 */
public interface SpectateListener {

    /**
     * gameId is the game this client asked to spectate.
     */
    void onSpectate(long gameId);

    void onSpectateFailed();
}
