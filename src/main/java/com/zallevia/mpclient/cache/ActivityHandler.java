/*
 * Tracks registered activities as a stack, newest first, each paired with a Handler, and starts a
 * game screen from the top one. register and unregister keep the activity and handler lists
 * index-aligned, and unregister also cancels dialogs owned by the removed activity. startGame
 * finds the top activity's handler and posts the launch onto it.
 */
package com.zallevia.mpclient.cache;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Vibrator;

import com.zallevia.mpclient.GameStartPkg2;
import com.zallevia.mpclient.GameType;
import com.zallevia.mpclient.activity.MpApplication;
import com.zallevia.mpclient.log.ClientLog;

import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityHandler {
	private CopyOnWriteArrayList<Activity> activities;
	private CopyOnWriteArrayList<Handler> handlers;
	private CopyOnWriteArrayList<Dialog> dialogs;
	public ActivityHandler() {
		activities = new CopyOnWriteArrayList<Activity>();
		handlers = new CopyOnWriteArrayList<Handler>();
		dialogs = new CopyOnWriteArrayList<Dialog>();
	}
	/**
	 * Inserting at index 0 in both lists makes the newest activity the top and keeps its handler
	 * at the same index.
	 */
	public synchronized void register(Activity activity, Handler handler) {
		synchronized (activities) {
			activities.add(0, activity);
			handlers.add(0, handler);
		}
	}
	/**
	 * Unknown activities are ignored; removing by one shared index keeps both lists aligned.
	 */
	public synchronized void unregister(Activity activity) {
		int i = activities.indexOf(activity);
		if (i>=0) {
			activities.remove(i);
			handlers.remove(i);
			for (Dialog d : dialogs) {
				if (d.getOwnerActivity() == activity) {
					d.cancel();
				}
			}
		}
	}
	/**
	 * Returns null, after logging, when nothing is registered.
	 */
	private synchronized Activity getTopActivity() {
		Activity top = null;
		if (!activities.isEmpty()) {
			top = activities.get(0);
		} else {
			ClientLog.debug("ActivityHandler: no active activity found");
		}
		return top;
	}
	
	/**
	 * Does nothing without a top activity; a game type that is neither MP nor SPECTATE launches
	 * nothing.
	 */
	public synchronized void startGame(final MultiplayerServer server, final GameStartPkg2 gameStart) {
		final Activity activity = getTopActivity(); 
		// The game screen is started on the UI thread of the activity on top.
		if (activity != null) handlers.get(activities.indexOf(activity)).post(new Runnable() { public void run() {
			MpApplication app = (MpApplication)activity.getApplicationContext();
			Vibrator vibrator = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
			SharedPreferences prefs = app.getSharedPreferences("prefs_mp", Context.MODE_PRIVATE);
			// Vibration stays off unless the stored preference is true.
			boolean vibrate = prefs.getBoolean("mp_vibrate_chal", false);
			if (vibrate) {
				vibrator.vibrate(300);
			}
			
			// start game
			if (gameStart.mGameInfo.mGameType == GameType.MP.toInt()) {
				app.getLauncher().launchGame(activity, app, server, gameStart, -1);
			} else if (gameStart.mGameInfo.mGameType == GameType.SPECTATE.toInt()) {
				app.getLauncher().launchSpectate(activity, app, server, gameStart, 0);
			}
		}});
	} 
}
