/*
 * Settings screen backed by the "prefs_mp" shared preferences. It loads the general preference XML
 * and, when launched with the "dbg" extra set to true, adds debug settings for the server address
 * and port.
 */
package com.zallevia.mpclient.activity;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.zallevia.mpclient.R;
import com.zallevia.mpclient.log.ClientLog;

@SuppressWarnings("deprecation")
public class Preferences extends PreferenceActivity {

	private MpApplication app;
	
	protected PreferenceScreen prefScreen;
	protected CheckBoxPreference debugAddressToggle;
	protected CheckBoxPreference debugPortPref;
	protected EditTextPreference debugAddressText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		app = (MpApplication)getApplicationContext();
		
		// Set before any preferences are created, so they read and write "prefs_mp", the file that
		// MpApplication.resetServer reads.
		getPreferenceManager().setSharedPreferencesName("prefs_mp");
		
		prefScreen = getPreferenceManager().createPreferenceScreen(this);
		setPreferenceScreen(prefScreen);
		addPreferencesFromResource(R.xml.preferences_screen_general);

		// debug options 
		if(getIntent().getBooleanExtra("dbg", false) == true) {
			ClientLog.info("debug preferences");
			
			// These keys match the ones resetServer reads. "debug_adr" selects the custom address
			// stored under "dbg_addr_cst", and "debug_port" shifts the config port up by 10.
			debugAddressText = new EditTextPreference(this);
			debugAddressText.setTitle("Debug address");
			debugAddressText.setKey("dbg_addr_cst");
			debugAddressText.setDefaultValue("192.168.178.32");
			
			debugAddressToggle = new CheckBoxPreference(this);
			debugAddressToggle.setKey("debug_adr");
			debugAddressToggle.setTitle("Debug server adress");
			
			debugPortPref = new CheckBoxPreference(this);
			debugPortPref.setKey("debug_port");
			debugPortPref.setTitle("Debug server port");
			
			prefScreen.addPreference(debugAddressToggle);
			prefScreen.addPreference(debugAddressText);
			prefScreen.addPreference(debugPortPref);
		}
	}
}
