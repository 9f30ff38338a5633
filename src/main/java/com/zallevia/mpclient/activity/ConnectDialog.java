package com.zallevia.mpclient.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;

import com.zallevia.general.AppUtils;
import com.zallevia.mpclient.cache.LoginListener;
import com.zallevia.mpclient.cache.MultiplayerServer;
import com.galvotix.darts.R;

/**
 * Dialog which displays the connection process up to the point where the data was received.
 *
 */
public abstract class ConnectDialog extends ProgressDialog implements LoginListener {
	
	final MpApplication context;
	final Intent intent;
	final Activity activity;
	final MultiplayerServer server;
	
	private final Handler handler;
	
	private boolean dismissed = false;

	public abstract void onConnectFinished();
	
	/**
	 * Construct and show a new ConnectDialog.
	 */
	public ConnectDialog(Activity activity, MpApplication context, Intent intent) {
		super(activity);
		this.activity = activity;
		this.context = context;
		this.intent = intent;
		
		// The handler is bound to the constructing thread's looper, so server callbacks are posted
		// back to it rather than run on the server's thread.
		this.handler = new Handler();
		setCanceledOnTouchOutside(false);
		// Connecting through the context replaces and disconnects any earlier server, so only the
		// newest one reports to this dialog.
		server = context.resetServer();
		server.addConnectionListener(this);
		server.start();
		// Set the message and show
		setMessage(context.getResources().getString(R.string.connecting));
		// Showing from the constructor means callers get a visible dialog without calling show
		// themselves.
		show();
	}
	
	@Override
	public synchronized void dismiss() {
		// dismiss also fires onConnectFinished, so any dismissal, not only a successful one, runs the
		// subclass hook.
		super.dismiss();
		dismissed = true;
		server.removeConnectionListener(this);
		onConnectFinished();
	}

	@Override
	public synchronized void cancel() {
		super.cancel();
		dismissed = true;
		server.disconnect();
	}

	@Override
	public final void onConnected() {}
	
	@Override
	public final synchronized void onVersionChecked(int latestVersion) {
		// A latest version above this app's version code posts the version task.
		if (AppUtils.getVersionCode(context) < latestVersion) {
			handler.post(new ConnectVersionTask(this));
		}
	}

	@Override
	public final synchronized void onLoginSuccess() {
		// Once dismissed or cancelled, late data events are ignored so no further tasks are
		// posted.
		if (dismissed)
			return;
		
		int versionCode = AppUtils.getVersionCode(context);
		
		handler.post(new ConnectProgressTask(this));
		
		// Start the given intent once the required version is met
		if (versionCode >= server.getLatestVersion()) {
			if (intent != null) {
				handler.post(new ConnectStartTask(this));
			}
		}
	}
}
