/*
 * Composes a new mail or a reply, depending on the intent extras set by startNew or startReply.
 * Sending shows a cancellable "Sending..." dialog and sends a "mail"/"send" array. The server's
 * answer arrives through onMailSent, which closes the dialog and finishes the activity only on
 * result 0. The mail listener is added in onServerCreate and removed in onServerDestroy.
 */
package com.zallevia.mpclient.activity.mail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zallevia.mpclient.R;
import com.zallevia.mpclient.activity.ServerActivity;
import com.zallevia.mpclient.dialog.BaseDialog;
import com.zallevia.mpclient.mail.MailEventListener;
import com.google.android.gms.analytics.HitBuilders;

// compose/reply to message screen
public class MailEditorActivity extends ServerActivity implements View.OnClickListener, MailEventListener{

	private Button sendButton;
	private EditText messageEdit;
	
	private boolean isNewMail = true;
	/**
	 * onServerCreate overwrites this default, using 0 when the extra is missing, so a missing
	 * target still passes the negative check in onClick.
	 */
	private long targetId = -1;
	
	private BaseDialog sendingDialog;
	
	public static String EXTRA_IS_NEW = "mail_new";
	public static String EXTRA_TARGET_ID = "mailto";
	
	/**
	 * Created with the activity, so the runnables posted from onMailSent run on the thread that
	 * built it.
	 */
	private Handler uiHandler = new Handler();
	
	@Override
	protected void onServerCreate(Bundle savedInstanceState) {

		Intent intent = getIntent();
		isNewMail = intent.getBooleanExtra(EXTRA_IS_NEW, true);
		// Reply callers such as MailThreadActivity pass a thread id here, not a player id.
		targetId = intent.getLongExtra(EXTRA_TARGET_ID, 0);
		
		sendButton = (Button) findViewById(R.id.btn_send);
		sendButton.setOnClickListener(this);
		
		messageEdit = (EditText) findViewById(R.id.edit);
		
		server.addMailListener(this);
	}

	@Override
	protected void onServerDestroy() {

		server.removeMailListener(this);
		
		if (sendingDialog != null) {
			sendingDialog.dismiss();
		}
	}

	@Override
	protected int getContentLayoutId() {

		return R.layout.mail_editor;
	}

	public void onMailRemoved(long mailId) {

		// no action

	}

	@Override
	public void onMailSent(long threadId, long targetId, final int res) {

        // The dialog and finish() work is posted to uiHandler so it runs on the handler's thread.
        uiHandler.post(new Runnable() {
	
	    public void run() {
	
	    	if (sendingDialog != null && sendingDialog.isShowing()) {
	    		sendingDialog.cancel();
	    	}
	    	// refused: the editor stays open with the text
	    	if (res != 0) return;
	    	
	        // Only accepted sends reach this event; a refusal returned above.
	        getTracker().a(new HitBuilders.EventBuilder().a("Mail").b("Sent")
	    			.c("" + 1).a());
	    	finish();
	    }
        });
	    
	}

	@Override
	public synchronized void onClick(View v) {

		if (v == sendButton) {

			// A negative target or empty text does nothing, with no dialog and no message to the
			// user.
			if (targetId < 0 || messageEdit.getText().length() <= 0) {
				return;
			}
			
            // One dialog is reused across sends; onServerDestroy dismisses it if the activity ends
            // while it exists.
            if (sendingDialog == null) {
            	sendingDialog = new BaseDialog(MailEditorActivity.this, "Mail", "Sending...") {

    				@Override
    				public void onPositiveClick() {
    					
    				}

    				@Override
    				public void onNegativeClick() {
    					
    					// Cancelling only closes the dialog; nothing else is sent to the server.
    					this.cancel();
    				}
            	};
            	
            	sendingDialog.setNegativeText(R.string.btn_cancel);
            }
            
            sendingDialog.show();
            
			String msg = messageEdit.getText().toString();
			
			// The third element tells the server whether targetId starts a new conversation
			// ("new") or answers an existing one ("resp").
			if (isNewMail) {
				server.sendArray(new String[] { "mail", "send", "new",
						"" + targetId, msg });
			} else { // is a response
				server.sendArray(new String[] { "mail", "send", "resp",
						"" + targetId, msg });
			}
		}

	}
	
	/**
	 * Both starters use startActivityForResult with the caller's request code; only the
	 * EXTRA_IS_NEW flag differs.
	 */
	public static void startNew(Activity parent, int requestCode,
			long targetId) {
		
		Intent intent = new Intent(parent, MailEditorActivity.class);
		intent.putExtra(EXTRA_IS_NEW, true);
		intent.putExtra(EXTRA_TARGET_ID, targetId);
		
		parent.startActivityForResult(intent, requestCode);
	}
	
	public static void startReply(Activity parent, int requestCode, long targetId) {
		
		Intent intent = new Intent(parent, MailEditorActivity.class);
		intent.putExtra(EXTRA_IS_NEW, false);
		intent.putExtra(EXTRA_TARGET_ID, targetId);
		
		parent.startActivityForResult(intent, requestCode);
	}
}
