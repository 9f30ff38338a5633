package com.zallevia.mpclient.activity;

import com.galvotix.darts.R;

/**
 * ConnectDialog: connected and logged in; the data is loading.
 */
class ConnectProgressTask implements Runnable {

	private final ConnectDialog dialog;

	ConnectProgressTask(ConnectDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.setMessage(dialog.context.getString(R.string.loading));
	}
}
