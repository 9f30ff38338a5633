/*
 * Records the app's version code once in private preferences. A missing install key therefore
 * marks a first install, so isFirstInstall must be asked before recordVersionCodes runs.
 */
package com.zallevia.general;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * This class helps with version handling.
 *
 */
public class VersionHandler {
	
	public static boolean isFirstInstall(Context c){
		SharedPreferences sharedPreferences = c.getSharedPreferences("version_handler", Context.MODE_PRIVATE);  
		
		return !sharedPreferences.contains("vc_install");
	}
	
	public static void recordVersionCodes(Context c){
		SharedPreferences sharedPreferences = c.getSharedPreferences("version_handler", Context.MODE_PRIVATE);
	
		int code = AppUtils.getVersionCode(c);
		
		// Only the first call writes anything, setting both keys to the current code; later calls
		// leave vc_last at the install code.
		if (!sharedPreferences.contains("vc_install"))
			sharedPreferences.edit().putInt("vc_install", code).putInt("vc_last", code).commit();
	}

	
}
