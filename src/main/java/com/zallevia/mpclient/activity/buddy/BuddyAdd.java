package com.zallevia.mpclient.activity.buddy;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.zallevia.mpclient.activity.ServerActivity;
import com.galvotix.darts.R;

/**
 * Buddy list add buddy activity.
 *
 */
public class BuddyAdd extends ServerActivity {
	
	EditText nameInput;
	private Button acceptButton;
	private Button cancelButton;
	
	@Override
	protected final int getLayoutId() {
		return R.layout.buddies_add;
	}

	@Override
	protected final void initViews(Bundle savedInstanceState) {
		nameInput = (EditText) findViewById(R.id.edit_buddy_name);

		acceptButton = (Button) findViewById(R.id.btn_buddyadd_accept);
		acceptButton.setOnClickListener(new AcceptClickListener(this));
		
		cancelButton = (Button) findViewById(R.id.btn_buddyadd_cancel);
		cancelButton.setOnClickListener(new CancelClickListener(this));
		
		// The result is set to OK at setup, so the activity reports OK unless a listener changes
		// it.
		setResult(RESULT_OK);
	}

	@Override
	protected final void release() {}
}
