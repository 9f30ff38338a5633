/*
 * Collects an account name, password and optional e-mail, checks them locally, then sends a
 * "register" array to the server carrying a hash of the credentials. Local validation failures and
 * server replies both go through showResult. showResult either logs in with the stored hash on
 * success or shows an error dialog. onServerViewCreated registers the fragment as a message
 * listener, so server replies reach onMessage, and onServerDestroy removes it. The passwordHash
 * field links the submit in onClick to the login on success.
 */
package com.zallevia.mpclient.activity.login;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zallevia.general.AppUtils;
import com.zallevia.mpclient.R;
import com.zallevia.mpclient.activity.ServerFragment;
import com.zallevia.mpclient.dialog.BaseDialog;
import com.zallevia.mpclient.cache.MessageListener;
import com.galvotix.util.crypto.T3Utils;
import com.google.android.gms.analytics.HitBuilders;

// create account form
public class RegisterFragment extends ServerFragment implements View.OnClickListener, MessageListener {

	private EditText accountField, passwordField, emailField;
	private Button continueButton, returnButton;
	private Login loginActivity;
	private ProgressDialog progressDialog;
	private BaseDialog dialog;
	/**
	 * Set on each submit before sending and read by showResult's success case; it stays null until
	 * the first submit, so a success arriving earlier logs nothing in.
	 */
	private String passwordHash = null;

	@Override
	protected void onServerViewCreated(View view) {

		loginActivity = (Login) getActivity();
		
        accountField = (EditText) view.findViewById(R.id.edit_acc);
        passwordField = (EditText) view.findViewById(R.id.edit_pass);
        emailField = (EditText) view.findViewById(R.id.edit_email);
        
        continueButton = (Button) view.findViewById(R.id.btn_continue);
        returnButton = (Button) view.findViewById(R.id.btn_return);
        
        continueButton.setOnClickListener(this);
        returnButton.setOnClickListener(this);
        
        // Without this registration, "register" replies never reach onMessage.
        server.addMessageListener(this);
	}

	@Override
	protected void onServerDestroy() {

		server.removeMessageListener(this);
		
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onServerActivityCreated() {

	}
	
    @Override
    protected int getLayoutId() {
        return R.layout.login_register;
    }


	@Override
	public void onClick(View v) {

		if (v == continueButton) {
			AppUtils.hideKeyboard(getActivity(), v);

			String account = accountField.getText().toString();
			String password = passwordField.getText().toString();
			String email = emailField.getText().toString();

			// Empty account or password reuses result code 3, so local errors share the server's
			// dialog path instead of sending a request.
			if (account.length() <= 0 || password.length() <= 0) {
				showResult(3);
				return;
			}

			// basic check for validity of e-mail
			if (email.length() > 0) {

				int atIndex = email.indexOf("@");
				int dotIndex = email.lastIndexOf(".");

				if (atIndex <= 0 || dotIndex < 0 || dotIndex < atIndex
						|| dotIndex == email.length() - 1) {
					showResult(4);
					return;
				}
			}
			
            // Built once and reused on later submits; showResult dismisses it when any result
            // arrives.
            if (progressDialog == null) {
            	progressDialog = new ProgressDialog(getActivity());
            	progressDialog.setMessage(getString(R.string.submitting));
            }
            
            progressDialog.show();
            
			// The server receives a hash of "account:password" rather than the password itself;
			// account "bob" with password "pw" hashes "bob:pw".
			passwordHash = T3Utils
					.hash(new StringBuilder(account).append(":").append(
							password).toString());

			String authKey = Login.getAuthKey(getActivity());
			
			String[] params = new String[] { "register", account, passwordHash,
					email };

			// associate the account with the auth key
			if (authKey != null) {
				params = new String[] { "register", account, passwordHash,
						email, authKey };
			}

			// The outcome comes back asynchronously through onMessage, not from this call.
			server.sendArray(params);
		}
		
		if (v == returnButton) {
			loginActivity.showPage(0);
			AppUtils.hideKeyboard(getActivity(), v);
		}
	}

	private void showResult(final int res) {

		// The dialog work is posted through the handler, so it runs on the handler's thread
		// whichever thread called showResult.
		handler.post(new Runnable() {

			public void run() {

				int txtRes = -1;
				
				if (dialog != null) {
					dialog.dismiss();
				}
				
                if (progressDialog != null) progressDialog.dismiss();

				switch (res) {
				case 0:
					// registration succeeded, log in with the hash
					if (passwordHash != null) {
						// The hash is passed as both arguments. This case returns before any
						// dialog or tracker event, so successful registrations are not tracked
						// here.
						loginActivity.loginAccount(passwordHash, passwordHash);
					}
					return;
				case 1:
					txtRes = R.string.diag_register_fail_name_taken;
					break;
				case 2:
					txtRes = R.string.diag_register_fail_email_taken;
					break;
				case 3:
					txtRes = R.string.diag_register_fail_missing_credentials; 
					break;
				case 4:
					txtRes = R.string.diag_register_fail_invalid_email; 
					break;
				// Any code not listed falls back to the name-taken message.
				default:
					txtRes = R.string.diag_register_fail_name_taken;
					break;
				}

				// build description
				String desc = getString(txtRes);

				// Kept in a field so the next result or onServerDestroy can dismiss it.
				dialog = new BaseDialog(getActivity(), null, desc, -1) {

					@Override
					public void onPositiveClick() {

						super.onPositiveClick();
						dismiss();
					}

				};
				
				dialog.setPositiveText(R.string.btn_return);
				dialog.show();
				
				// The event label carries the code, e.g. "Result2" for a taken e-mail.
				loginActivity.getTracker().a(
						new HitBuilders.EventBuilder().a("Account").b(
								"Register").c("Result" + res).a());
			}

		});

	}

	@Override
	public void onMessage(Object o) {

		if (o instanceof String[]) {

			String[] params = (String[]) o;

			// Only "register"/"res" messages are handled; params[2] is parsed as the result code
			// for showResult.
			if (params[0].equals("register")) {

				if (params[1].equals("res")) {

					showResult(Integer.valueOf(params[2]));
				}
			}
		}

	}
}
