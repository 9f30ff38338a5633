package com.zallevia.mpclient.cache;

/**
 * Gets the server's counts (stats): games running, games played, players online, players playing
 * and players chatting.
 */
public interface StatusListener {

    void onGamesRunning(int count);

    void onGamesPlayed(long count);

    void onPlayersOnline(int count);

    void onPlayersPlaying(int count);

    void onPlayersChatting(int count);
}
