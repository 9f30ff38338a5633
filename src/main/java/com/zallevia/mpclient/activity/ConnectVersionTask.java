package com.zallevia.mpclient.activity;

import com.galvotix.darts.R;

/**
 * ConnectDialog: the server's version is newer than this app; says so (the intent is not started).
 */
class ConnectVersionTask implements Runnable {

	private final ConnectDialog dialog;

	ConnectVersionTask(ConnectDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		// Only the message changes; the dialog stays open and the intent is not started.
		dialog.setMessage(dialog.context.getString(R.string.mp_new_version));
	}
}
