/*
 * Abstract factory that app subclasses fill in to name the activity class and to open the lobby,
 * game and spectate screens. The base class only builds and starts the main-screen intent.
 */
package com.zallevia.mpclient.activity;

import android.app.Activity;
import android.content.Intent;

import com.zallevia.mpclient.GameStartPkg2;
import com.zallevia.mpclient.activity.room.GameExtraFragment;
import com.zallevia.mpclient.cache.MultiplayerServer;

public abstract class ActivityLauncher {

    public void openAppScreen(Activity from, boolean passAndPlay) {
        from.startActivity(createIntent(from, passAndPlay));
    }

    /**
     * Intent extras: "mp" carries passAndPlay and "ud" holds System.currentTimeMillis() at build
     * time, so intents built in different milliseconds differ in their extras.
     */
    public Intent createIntent(Activity from, boolean passAndPlay) {
        Intent it = new Intent(from, getActivityClass());
        it.putExtra("mp", passAndPlay);
        it.putExtra("ud", System.currentTimeMillis());
        return it;
    }

    public abstract GameExtraFragment createExtraFragment(Activity act);

    public abstract Class<?> getActivityClass();

    public abstract void openLobbyScreen(Activity from, boolean passAndPlay);

    public abstract void launchGame(Activity from, MpApplication app, MultiplayerServer server, GameStartPkg2 pkg, int savedGameId);

    public abstract void launchSpectate(Activity from, MpApplication app, MultiplayerServer server, GameStartPkg2 pkg, int savedGameId);
}
