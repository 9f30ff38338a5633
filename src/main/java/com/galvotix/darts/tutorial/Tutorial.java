/*
 * Full-screen activity that shows a sequence of pages named by the ids in the "tutid" int array
 * extra: 0 terms of service, 1 change log, 2 aim. The field step indexes the next id to show. Each
 * showStep call renders that page into the container and advances step. The result stays canceled
 * until showStep runs past the last id, which sets OK and finishes. The back key is swallowed, and
 * the terms and change-log text come from asset files.
 */
package com.galvotix.darts.tutorial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallevia.mpclient.activity.lobby.HeaderFragment;
import com.galvotix.darts.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Manages the tutorial.
 * 
 */
public class Tutorial extends FragmentActivity
{
	private Context appContext;
	private int step = 0;
	private int[] tutorialIds;
	private LinearLayout container;
	private LayoutInflater inflater;
	Button continueButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.tutorial);
        // An id other than 0, 1 or 2 renders nothing new but still uses up a step.
        tutorialIds = this.getIntent().getIntArrayExtra("tutid");
		appContext = getApplicationContext();

		HeaderFragment hdr = (HeaderFragment)this.getSupportFragmentManager().findFragmentById(R.id.frag_header);
		hdr.setTitle("Welcome");

		inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		container = (LinearLayout)findViewById(R.id.lay_tutorial_contain);

		continueButton = (Button)findViewById(R.id.btn_continue);
        continueButton.setOnClickListener(new ContinueClickListener(this));      
        // Set before the first page so a caller using startForResult gets canceled unless every
        // step is passed.
        this.setResult(RESULT_CANCELED);
		showStep();
	}

	final void showStep() {
		// Once every id has been shown, the next call reports OK and finishes; step still
		// increments.
		if (step >= tutorialIds.length) {
			this.setResult(RESULT_OK);
			finish();
			step++;
			return;
		}

		int curStepId = tutorialIds[step];
		switch (curStepId) {
			case 0: //TOS
				inflateLayout(R.layout.tutorial_tos);
				// The terms page starts with continue disabled; the accept checkbox gets its own
				// listener bound to this activity.
				continueButton.setEnabled(false);

				String msg = readTerms(this);
				TextView tv = (TextView) findViewById(R.id.text);
				tv.setText(msg);
				((CheckBox) findViewById(R.id.cb_accept)).setOnCheckedChangeListener(new AcceptCheckListener(this));
				break;
			case 1: // CHANGELOG
				inflateLayout(R.layout.tutorial_changelog);
				tv = (TextView) findViewById(R.id.text);
				tv.setText(readChanges(this));
				break;
			case 2: // AIM
				inflateLayout(R.layout.tutorial_aim);
				break;
		}
		// Example with ids {0,2}: the first call shows the terms and sets step to 1. The second
		// shows the aim page and sets step to 2. The third call finishes with OK.
		step++;
	}

	private void inflateLayout(int id) {
		// Removing the old views makes each page replace the previous one.
		container.removeAllViews();
		inflater.inflate(id, container);
	}

	public static boolean start(Activity act,int []tutids) {
		final Intent intent = new Intent(act, Tutorial.class);
		intent.putExtra("tutid", tutids);
		act.startActivity(intent);
		return true;
	}
	
	public static boolean startForResult(Activity act,int []tutids) {
		final Intent intent = new Intent(act, Tutorial.class);
		intent.putExtra("tutid", tutids);		
		// Request code 1 is what the caller sees in its result callback; both start methods always
		// return true.
		act.startActivityForResult(intent,1);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key so it does not close the tutorial; every other key
		// gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		else
			return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Reads terms.txt line by line and ends each line with a newline, then replaces four brace
	 * placeholders with fixed strings. Returns "Error" when the file cannot be opened, since sb is
	 * then still null.
	 */
	private static String readTerms(Activity activity) {
		BufferedReader reader = null;
		StringBuilder sb = null;
		// Read file from assets.
		try {
			reader = new BufferedReader(
					new InputStreamReader(activity.getAssets().open("terms.txt")));

			// Make StringBuilder
			sb = new StringBuilder();
			String line = null;
			String lineBreak = "\n";
			while ((line = reader.readLine()) != null) {
				sb.append(line).append(lineBreak);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Fill in the placeholders of the terms text.
		if (sb != null) {
			String terms = sb.toString();
			String placeholderProductName = "{PRODUCTNAME}";
			String productName = "Darts 3D";
			// String.replace swaps every occurrence, so a placeholder may appear any number of
			// times.
			terms = terms.replace(placeholderProductName, productName);
			String placeholderCompany = "{COMPANY}";
			String company = "Example Games";
			terms = terms.replace(placeholderCompany, company);
			String placeholderType = "{TYPE}";
			String type = "Android application";
			terms = terms.replace(placeholderType, type);
			String placeholderCountry = "{COUNTRY}";
			String country = "Germany";
			terms = terms.replace(placeholderCountry, country);
			return terms;
		}
		return "Error";
	}

	/**
	 * Reads changes.txt line by line and ends each line with a newline.
	 */
	private static String readChanges(Activity activity) {
		BufferedReader reader = null;
		StringBuilder sb = null;
		// Read file from assets.
		try {
			reader = new BufferedReader(
					new InputStreamReader(activity.getAssets().open("changes.txt")));
			sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null)
				sb.append(line).append('\n');
		} catch (IOException e) {
			e.printStackTrace();
			// Discard partially read content.
			sb = null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// sb is null here whenever opening or any read failed, so "Error" replaces all content in
		// that case.
		if (sb != null) {
			return sb.toString();
		}
		return "Error";
	}
}
