/*
 * Screen for changing the local player's name. The text field starts with the "name" extra. Submit
 * shows a progress dialog and sends the text with setPlayerName, and the server's answer arrives
 * later through onSetName as a ProfileListener. Success returns RESULT_OK to the caller and closes
 * the screen, while each handled refusal shows a dialog with only a return button and leaves the
 * screen open for another try.
 */
package com.zallevia.mpclient.activity.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zallevia.general.AppUtils;
import com.zallevia.mpclient.ProfileInfoPkg;
import com.zallevia.mpclient.R;
import com.zallevia.mpclient.SetNameResult;
import com.zallevia.mpclient.activity.ServerActivity;
import com.zallevia.mpclient.cache.ProfileListener;
import com.zallevia.mpclient.dialog.BaseDialog;

public class NameAct extends ServerActivity implements ProfileListener {
	
	private ProgressDialog progressDialog;
	private EditText nameInput;
	/**
	 * Holds the last error dialog shown, so that onServerDestroy can cancel it.
	 */
	private AlertDialog errorDialog = null;
	
	private Handler uiHandler;
	
	@Override
	protected void onServerCreate(Bundle savedInstanceState) {
				
		// Created with no looper given, so it posts to the thread that runs onServerCreate; the
		// error dialogs in onSetName are built through it.
		uiHandler = new Handler();
		
		progressDialog = new ProgressDialog(NameAct.this);
		progressDialog.setMessage(getResources().getString(R.string.submitting));
			
		String name = getIntent().getStringExtra("name");	
		
		nameInput = (EditText)findViewById(R.id.edit);
		nameInput.setText(name);
		
		((Button)findViewById(R.id.btn_submit)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			
				progressDialog.show();		
				server.setPlayerName(nameInput.getText().toString());				
				// The keyboard is hidden after the request is sent. The progress dialog stays up
				// until onSetName cancels it.
				AppUtils.hideKeyboard(NameAct.this, view);
			}

		});

		((Button)findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				AppUtils.hideKeyboard(NameAct.this, view);				
			}
		});
		
		// Cancelled is the default result, so leaving without a successful answer reports no
		// change; only a SUCCESS result sets RESULT_OK.
		setResult(Activity.RESULT_CANCELED);
		server.addProfileListener(NameAct.this);
		
	}

	@Override
	protected void onServerDestroy() {
		server.removeProfileListener(NameAct.this);
				
		if(errorDialog != null) {
			errorDialog.cancel();
		}
		
	}
	
	@Override
	protected int getContentLayoutId() {
		return R.layout.textinput;
	}

	@Override
	public void onSetName(SetNameResult result) {		
		// The progress dialog is closed for every result, including any value the switch below
		// does not handle.
		progressDialog.cancel();
		
		switch(result) {
		case SUCCESS:
			// Success ends the screen directly, without going through uiHandler.
			setResult(Activity.RESULT_OK);
			finish();
		break;
		case BANNED_WORDS:
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					// Only the negative button is given text, and its click just closes the
					// dialog; the positive click does nothing.
					BaseDialog dialog = new BaseDialog(NameAct.this, getResources().getString(R.string.set_name_title), getResources().getString(R.string.name_banned)) {
						@Override
						public void onPositiveClick() {
						
						}
						@Override
						public void onNegativeClick() {
							cancel();
						}
					};
					
					dialog.setNegativeText(R.string.btn_return);

					dialog.show();
					errorDialog = dialog;
				}
			});			
		break;
		case EXISITNG:
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					BaseDialog dialog = new BaseDialog(NameAct.this, getResources().getString(R.string.set_name_title), getResources().getString(R.string.name_existing)) {
						@Override
						public void onPositiveClick() {
						
						}
						@Override
						public void onNegativeClick() {
							cancel();
						}
					};
					
					dialog.setNegativeText(R.string.btn_return);

					dialog.show();
					errorDialog = dialog;
				}
			});	
		break;
		
		case TOO_LONG:
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					BaseDialog dialog = new BaseDialog(NameAct.this, getResources().getString(R.string.set_name_title), getResources().getString(R.string.name_toolong)) {
						@Override
						public void onPositiveClick() {
							
						}
						@Override
						public void onNegativeClick() {
							cancel();
						}
					};
					
					dialog.setNegativeText(R.string.btn_return);

					dialog.show();
					errorDialog = dialog;
				}
			});	
		}
			
	}

	@Override
	public void onProfileInfo(ProfileInfoPkg pkg) { }
	
	/**
	 * The caller receives the outcome in onActivityResult under its own request code.
	 */
	public static void launch(Activity activity, int code, String name) {
		
		Intent intent = new Intent(activity, NameAct.class);		
		intent.putExtra("name", name);	
		
		activity.startActivityForResult(intent, code);
	}
	
}
