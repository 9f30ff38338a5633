/*
 * Static Android helpers. They read screen density, the app's version code and label, make a
 * random id hashed to MD5 hex, hash strings, read an asset text file, hide the soft keyboard, and
 * open a URI in a viewing activity. Failed package lookups and failed asset reads return fallback
 * values (-1, "(unknown)", an error text) instead of throwing.
 */
package com.zallevia.general;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class AppUtils {
	
	public static float getDensity(Context c){
		return c.getResources().getDisplayMetrics().density;
	}
	
	public static int getVersionCode(Context c){
		// Stays -1 when the package lookup throws NameNotFoundException.
		int code = -1;
		
		try{
			code = c.getPackageManager().getPackageInfo(c.getPackageName(), PackageManager.GET_META_DATA).versionCode;
		}catch(PackageManager.NameNotFoundException e){ /* Ignore */ }
		
		return code;
	}
	
	public static String getAppName(Context c){
		
		PackageManager pm = c.getPackageManager();
		ApplicationInfo ai = null;
		try{
			ai = pm.getApplicationInfo(c.getPackageName(), 0);
		}catch(PackageManager.NameNotFoundException e){ /* Ignore */ }
		
		// Falls back to the literal "(unknown)" when the application info could not be read.
		return ai != null ? (String) pm.getApplicationLabel(ai) : "(unknown)";
	}
	
	
	public static String generateUniqueId(Context context) {
		String result = null;
		
		result = UUID.randomUUID().toString();
		
		if (result == null) {
			result = MathUtils.randomFloat(0, 9999) +"-" + System.currentTimeMillis();
		}
		
		// The id is the MD5 hex of a random UUID string, so callers get a hex string rather than
		// the UUID format.
		return md5(result);
	}
	
	public static String md5(String in) {
        MessageDigest digest;
        // A null input returns "ERROR"; if MD5 is unavailable, the result stays the empty string.
        String result = "ERROR";
        
        if (in != null) {
            result = "";
        	try {
                digest = MessageDigest.getInstance("MD5");
                digest.reset();
                // getBytes uses the platform default charset, so the digest depends on that
                // charset for non-ASCII text.
                digest.update(in.getBytes());
                byte[] bytes = digest.digest();
                int len = bytes.length;
                StringBuffer sb = new StringBuffer(len << 1);
                for (int i = 0; i < len; i++) {
                    // Masking with 0xFF turns the signed byte into 0 to 255 before hex conversion;
                    // without it, negative bytes would print as eight hex digits.
                    sb.append(Integer.toHexString((bytes[i] & 0xFF)));
                }
                result = sb.toString();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
		}
        
        return result;
    }

	public static String readAsset(AssetManager assets, String filePath) {
		// This message is returned if opening or reading fails; partial content is dropped because
		// text is replaced only after the whole loop finishes.
		String text = "Error opening file: " + filePath;
		BufferedReader reader = null;
		
		try{
			reader = new BufferedReader(new InputStreamReader(assets.open(filePath)));
			
			// do reading, usually loop until end of file reading
			String mLine;
			StringBuilder builder = new StringBuilder();
			
			while ((mLine = reader.readLine()) != null) {
			   // process line
			   builder.append(mLine).append('\n');
			}

			text = builder.toString();
		} catch (IOException e) {
		   //log the exception
			e.printStackTrace();
		}finally {
		   // reader is null when assets.open threw, so there is nothing to close.
		   if (reader != null)
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return text;
	}
	
	public static void hideKeyboard(Activity a, View v){
		InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
	    // HIDE_NOT_ALWAYS hides the keyboard only if the user did not explicitly open it.
	    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	public static void openUrl(Activity a, String url){
		Uri uri = Uri.parse(url);
		// startActivity throws ActivityNotFoundException if no installed app handles the URI.
		a.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
}
