/*
 * Collects the multiplayer client's settings. Static members hold the banned word and name lists,
 * default values, report and channel constants, and the preference file and key names.
 * Per-instance fields hold feature switches and store, link, analytics and server settings, which
 * the constructor fills with defaults. Instance fields are public and may be overwritten after
 * construction; only the debug flag goes through accessors.
 */
package com.zallevia.mpclient;

public class MPConfig {

	/**
	 * All entries are lower case.
	 */
	public static final String[] WORDS_BANNED = new String[] { "pussy", "dick", "fuck", "sex", "lesbian", "cunt", "penis", "nude", "gay", "horny", "porn", "cock", "whore", "anal", "cum", "shemale", "femdom", "fag", "faggot", "shit", "bitch", "nigger", "nigga", "asshole", "ficken", "schlampe", "arschloch", "hure", "tits", "piss", "motherfucker", "nazi", "hitler", "racist", "deepthroat", "titties", "muschi", "rape", "pedo", "rapist", "puta", "madre", "dildo" };

	/**
	 * Unlike the word list, these names are mixed case.
	 */
	public static final String[] NAMES_BANNED = new String[] { "Robin", "Admin", "Administrator", "Owner", "Moderator", "Mod", "Developer", "Server", "Bot", "BinLaden", "Dart", "Darts3D", "Pool", "RobinsPool", "RobinPool", "AlQaida" };

	public static final boolean DEF_SOUND_ENABLED = true;
	public static final boolean DEF_MP_VIBRATE = false;
	public static final int REPORT_TYPE_OTHER = 0;
	public static final int REPORT_TYPE_AVATAR = 1;
	/**
	 * Channel id the lobby is joined under, as ChatHandler.joinLobby shows.
	 */
	public static final int CHANNEL_STD = 1;
	public static final int PORT_HTTP_SERVER = 7405;
	public static final int CHAT_MSG_LENGTH_MAX = 150;
	/**
	 * Keys for preferences in the PREF_FILE file; the _DEF entry is a default address value rather
	 * than a key.
	 */
	public static final String PKEY_LOBBY_STATUS_DROPDOWNINDEX = "mp_status_dropdown";
	public static final String PKEY_LOBBY_ROOM_LAST = "lobby_room_last";
	public static final String PKEY_LANGUAGE_FILTER = "chat_filter";
	public static final String PKEY_SOUND = "sound_enabled";
	public static final String PKEY_MP_VIBRATE = "mp_vibrate_chal";
	public static final String PKEY_DEBUG_ADDR = "debug_adr";
	public static final String PKEY_DEBUG_ADDR_DEF = "192.168.178.32";
	public static final String PKEY_DEBUG_PORT = "debug_port";
	public static final String PKEY_REFERRER = "ref_key";
	public static final String PREF_FILE = "prefs_mp";

	private boolean mDebug;
	public boolean mAds;
	public boolean mGameRooms;
	public boolean mTournaments;
	public boolean mReplay;
	public boolean mSpectate;
	public String mEmail;
	public String mIabPubkey;
	public String mItemAdRemove;
	public String mMarketLinkPrefix;
	public boolean mAdRemoveEnabled;// enables purchasing the ad removal
	public String mLinkFb;
	public String mLinkTwitter;
	public String mLinkGPlus;
	public String mLinkWeb;
	public String mAnalyticsUA;
	public String mServerAddr;
	public int mServerPort;

	/**
	 * Ads and spectating start on; game rooms, tournaments, replay and debug start off.
	 */
	public MPConfig() {
		mDebug = false;
		mAds = true;
		mGameRooms = false;
		mTournaments = false;
		mReplay = false;
		mSpectate = true;

		mEmail = "support@mail.example";

		// in-app product stuff
		mIabPubkey = null;
		mItemAdRemove = "com.example.test.adremove";
		mMarketLinkPrefix = "market://details?id=";
		mAdRemoveEnabled = true;

		// links
		mLinkFb = "http://www.facebook.com/";
		mLinkTwitter = "http://twitter.com/ExampleApps";
		mLinkGPlus = "https://plus.google.com/000000000000000000000";
		mLinkWeb = "http://forum.app.example/";

		// analytics
		mAnalyticsUA = "UA-YOUR-ACCOUNT-HERE";

		mServerAddr = "server.app.example";
		// Default endpoint; the PKEY_DEBUG entries name a separate address and port.
		mServerPort = 8001;
	}

	public boolean isDebug() {
		return mDebug;
	}

	public void setDebug(boolean mDebug) {
		this.mDebug = mDebug;
	}
}
