/*
 * An Application base class that owns one chat store, one game store and the current Server
 * connection. Subclasses supply the factories and the ready check. connect() replaces the server,
 * building it from settings in the "prefs_mp" preferences and an auth key. getAuthKey makes that
 * key once from a device identifier and stores it, so later calls return the same value. Both
 * connect() and getServer() are synchronized on the application, so they see a consistent server
 * reference.
 */
package com.zallevia.mpclient.activity;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zallevia.general.MathUtil;
import com.zallevia.general.Util;
import com.zallevia.mpclient.server.Server;

import java.util.Random;
import java.util.UUID;

/**
 * The stores exist only after onCreate has run, and getServer returns null until connect() is
 * first called.
 */
public abstract class MPContext extends Application {
	
	private ChatStore chatStore = null;
	private GameStore gameStore = null;
	private Server server = null;
	
	public abstract boolean isReady();
	public abstract Server createServer(String auth, boolean debugAdr, boolean debugPort);
	public abstract ChatStore createChatStore();
	public abstract GameStore createGameStore();
	
	@Override
	public void onCreate() {
		this.chatStore = createChatStore();
		this.gameStore = createGameStore();
	}
	
	public final synchronized Server getServer() {
		return server;
	}
	
	/**
	 * Any previous server is disconnected first, so only one connection stays live. The two debug
	 * flags default to false and are passed straight to the subclass factory.
	 */
	public final synchronized Server connect() {
		if (server != null)
			server.disconnect();
		
		SharedPreferences prefs = getSharedPreferences("prefs_mp", MODE_PRIVATE);
		boolean debugAdr = prefs.getBoolean("debug_adr", false);
		boolean debugPort = prefs.getBoolean("debug_port", false);
		
		server = createServer(getAuthKey(), debugAdr, debugPort);
		// The chat filter defaults to on when the preference has never been written.
		boolean fltr = prefs.getBoolean("chat_filter", true);
		server.getLobby().setChatFilter(fltr);
		
		return server;
	}
	
	/**
	 * The key is returned from the preferences if it is already there. Otherwise the source is
	 * chosen in order: the telephony device id, then the secure android_id, then a random UUID.
	 * The chosen string is hashed and saved.
	 */
	public final String getAuthKey() {
		
		SharedPreferences prefs = getSharedPreferences("prefs_mp", MODE_PRIVATE);
		
		if (prefs.contains("auth_key")) {
			return prefs.getString("auth_key", "ERROR");
		} else {
			String imei = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			boolean foundId = false;
			// A device id is accepted only if it is non-null, non-empty and not the all-zero
			// string. Otherwise the next source is tried.
			if (imei != null && !imei.equals("000000000000000") && imei.length() > 0
					&& !TextUtils.isEmpty(imei)) {
				foundId = true;
			}
			
			if (!foundId) {
				imei = Settings.Secure.getString(getContentResolver(), "android_id");
				// A null android_id, or this one specific value, is rejected, and the code falls
				// through to a random UUID.
				if (imei == null || imei.equals("9774d56d682e549c")) {
					foundId = false;
				} else {
					foundId = true;
				}
			}

			if (!foundId) {
				imei = UUID.randomUUID().toString();
			}
			if (imei == null) {
				Random rand = new Random();
				imei = MathUtil.randomRange(rand, 0.0F, 9999.0F) + "-" + System.currentTimeMillis();
			}
			
			// Only the hash is stored, never the raw identifier. commit() writes synchronously, so
			// the next call finds "auth_key".
			String authKey = Util.hash(imei);
			
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString("auth_key", authKey);
			edit.commit();
			
			return authKey;
		}
	}
	
	/**
	 * @return the chatStore
	 */
	public final ChatStore getChatStore() {
		return chatStore;
	}
	
	public final GameStore getGameStore() {
		return gameStore;
	}
}
