package com.zallevia.mpclient.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;

import com.zallevia.general.Util;
import com.zallevia.mpclient.server.Server;
import com.zallevia.mpclient.server.ServerListener;
import com.galvotix.darts.R;

/**
 * Dialog which displays the connection process up to the point where the data was received.
 *
 */
public abstract class ConnectDialog extends ProgressDialog implements ServerListener {
	
	final MPContext context;
	final Intent intent;
	final Activity activity;
	final Server server;
	
	private final Handler handler;
	
	private boolean dismissed = false;

	public abstract void onConnected();
	
	/**
	 * Construct and show a new ConnectDialog.
	 */
	public ConnectDialog(Activity activity, MPContext context, Intent intent) {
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
		server = context.connect();
		server.addListener(this);
		server.connect();
		// Set the message and show
		setMessage(context.getResources().getString(R.string.serv_connecting));
		// Showing from the constructor means callers get a visible dialog without calling show
		// themselves.
		show();
	}
	
	@Override
	public synchronized void dismiss() {
		// dismiss also fires onConnected, so any dismissal, not only a successful one, runs the
		// subclass hook.
		super.dismiss();
		dismissed = true;
		server.removeListener(this);
		onConnected();
	}

	@Override
	public synchronized void cancel() {
		super.cancel();
		dismissed = true;
		server.disconnect();
	}

	@Override
	public final void onServerReady() {}
	
	@Override
	public final synchronized void onProgress(int progress) {
		// A progress value above this app's version code posts the version task.
		if (Util.getVersionCode(context) < progress) {
			handler.post(new ConnectVersionTask(this));
		}
	}

	@Override
	public final synchronized void onDataChanged() {
		// Once dismissed or cancelled, late data events are ignored so no further tasks are
		// posted.
		if (dismissed)
			return;
		
		int stage = Util.getVersionCode(context);
		
		handler.post(new ConnectProgressTask(this));
		
		// Start the given intent once the required version is met
		if (stage >= server.getMinVersionCode()) {
			if (intent != null) {
				handler.post(new ConnectStartTask(this));
			}
		}
	}
}
