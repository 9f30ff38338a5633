/*
 * A small activity for entering a buddy name. The accept listener returns the typed text as the
 * "text" result extra and finishes. The cancel listener finishes with RESULT_CANCELED. Both
 * listeners hold the activity and act on it directly.
 */
package com.zallevia.mpclient.activity.buddy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zallevia.mpclient.activity.ServerActivity;
import com.galvotix.darts.R;

/**
 * Buddy list add buddy activity.
 *
 */
public class BuddyAdd extends ServerActivity {
	
	/**
	 * Package-visible so that AcceptClickListener can read the typed text.
	 */
	EditText nameInput;
	private Button acceptButton;
	private Button cancelButton;
	
	@Override
	protected final int getContentLayoutId() {
		return R.layout.buddies_add;
	}

	@Override
	protected final void onServerCreate(Bundle savedInstanceState) {
		nameInput = (EditText) findViewById(R.id.edit_buddy_name);

		acceptButton = (Button) findViewById(R.id.btn_buddyadd_accept);
		acceptButton.setOnClickListener(new AcceptClickListener(this));
		
		cancelButton = (Button) findViewById(R.id.btn_buddyadd_cancel);
		cancelButton.setOnClickListener(new CancelClickListener(this));
		
		// This sets the default result: RESULT_OK with no data until one of the buttons replaces
		// it.
		setResult(RESULT_OK);
	}

	@Override
	protected final void onServerDestroy() {}

	/** Returns the name typed (extra "text") and closes. */
	static class AcceptClickListener implements View.OnClickListener {
		private final BuddyAdd activity;

		AcceptClickListener(BuddyAdd activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Intent data = new Intent();
			// The text is sent exactly as typed, so an empty field produces an empty name.
			data.putExtra("text", activity.nameInput.getText().toString());
			activity.setResult(RESULT_OK, data);
			activity.finish();
		}
	}

	/** Closes without a name. */
	static class CancelClickListener implements View.OnClickListener {
		private final BuddyAdd activity;

		CancelClickListener(BuddyAdd activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// No data intent is attached, so the caller gets only the result code.
			activity.setResult(RESULT_CANCELED);
			activity.finish();
		}
	}
}
