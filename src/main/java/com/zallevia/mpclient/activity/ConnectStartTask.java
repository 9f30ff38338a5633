package com.zallevia.mpclient.activity;

/**
 * ConnectDialog: the data is there and the version is met; starts the dialog's intent.
 */
class ConnectStartTask implements Runnable {

	private final ConnectDialog dialog;

	ConnectStartTask(ConnectDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		// The intent starts before the dialog is dismissed, so the dialog stays up until the
		// launch.
		dialog.activity.startActivity(dialog.intent);
		dialog.dismiss();
	}
}
