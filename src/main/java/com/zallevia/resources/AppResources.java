/*
 * Holds integer ids as constants, grouped into nested classes by kind, with one analytics entry
 * and a set of string entries. The values are plain literals, so they do not follow changes to the
 * resources they name.
 */
package com.zallevia.resources;

/**
 * 
 * A class holding resources.
 * 
 * 
 */
public final class AppResources {

	/**
	 * Single constant for the analytics entry.
	 */
	public static final class AnalyticsResources {
		public static final int analytics = 2131034112;
	}

	/**
	 * String ids, listed out of numeric order: decline's value is higher than the Play services
	 * entries listed after it.
	 */
	public static final class StringResources {

		public static final int accept = 2131165184;
		public static final int decline = 2131165208;
		public static final int common_google_play_services_enable_button = 2131165185;
		public static final int common_google_play_services_enable_text = 2131165186;
		public static final int common_google_play_services_enable_title = 2131165187;
		public static final int common_google_play_services_install_button = 2131165188;
		public static final int common_google_play_services_install_text = 2131165189;
		public static final int common_google_play_services_install_title = 2131165190;
		public static final int common_google_play_services_notification_ticker = 2131165191;
		public static final int common_google_play_services_unknown_issue = 2131165192;
		public static final int common_google_play_services_unsupported_text = 2131165193;
		public static final int common_google_play_services_update_button = 2131165194;
		public static final int common_google_play_services_update_text = 2131165195;
		public static final int common_google_play_services_update_title = 2131165196;
		public static final int common_google_play_services_updating_text = 2131165197;
		public static final int common_google_play_services_wear_update_text = 2131165198;
		public static final int common_open_on_phone = 2131165199;
		public static final int common_signin_button_text = 2131165200;
		public static final int common_signin_button_text_long = 2131165201;
		public static final int create_calendar_message = 2131165202;
		public static final int create_calendar_title = 2131165203;
		public static final int debug_menu_ad_information = 2131165204;
		public static final int debug_menu_creative_preview = 2131165205;
		public static final int debug_menu_title = 2131165206;
		public static final int debug_menu_troubleshooting = 2131165207;
		public static final int store_picture_message = 2131165209;
		public static final int store_picture_title = 2131165210;
		public static final int AdMobPubId = 2131165212;
		public static final int FlurryApiKey = 2131165214;
		public static final int app_name = 2131165219;
		public static final int lorem_ipsum = 2131165342;
		public static final int semaphore = 2131165410;
		public static final int unset = 2131165421;
		public static final int unset_date = 2131165422;
		public static final int unset_number = 2131165423;
		public static final int unset_time = 2131165424;
	}

}
