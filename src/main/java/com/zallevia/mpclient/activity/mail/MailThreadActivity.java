/*
 * Shows every mail in one thread, whose id comes from the intent built by start. When the id is
 * valid, it builds a non-selectable MailListAdapter for list id -13, registers it, asks the server
 * for the thread and logs a read event. The respond button opens MailEditorActivity in reply mode
 * for the same thread. The adapter is destroyed in onServerDestroy.
 */
package com.zallevia.mpclient.activity.mail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.zallevia.mpclient.R;
import com.zallevia.mpclient.activity.ServerActivity;
import com.zallevia.mpclient.list.ReaderEntryAdapter;
import com.zallevia.mpclient.mail.Mail;
import com.google.android.gms.analytics.HitBuilders;

// view all messages in a thread activity
public class MailThreadActivity extends ServerActivity
		implements View.OnClickListener {

	private long threadId = -1;
	private ListView listView;
	private ReaderEntryAdapter<Mail> adapter;
	private Button respondButton;

	private Handler uiHandler = new Handler();

	@Override
	protected void onServerCreate(Bundle savedInstanceState) {

		// A missing extra leaves -1, so no adapter is built, no request is sent, and the list
		// stays empty.
		threadId = getIntent().getLongExtra("mailthreadid", -1);

		listView = (ListView) findViewById(R.id.list);

		respondButton = (Button) findViewById(R.id.btn_respond);
		respondButton.setOnClickListener(this);

		if (threadId >= 0) {

			// Uses the list-id constructor; -13 is not -12, so rows show full messages with the
			// non-compact layout.
			adapter = new MailListAdapter(self, server, uiHandler,
					-13L) {

				@Override
				public boolean isSelected(Mail mail) {
					// Thread rows never show as selected.
					return false; 
				}
			};

			adapter.clearAndPublish();

			listView.setAdapter(adapter);
			adapter.register();

            // The request is sent only after the adapter is set on the list and registered.
            server.sendArray(new String[] { "mail", "thread", "" + threadId });

			getTracker().a(new HitBuilders.EventBuilder().a("Mail")
					.b("Read").c("" + 1).a());
		}

	}

	@Override
	protected void onServerDestroy() {

		if (adapter != null) {
			adapter.destroy();
		}

	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.mail_thread;
	}

	public static void start(Activity a, long threadId) {

		Intent intent = new Intent(a, MailThreadActivity.class);
		intent.putExtra("mailthreadid", threadId);

		a.startActivity(intent);
	}

	@Override
	public void onClick(View v) {

		if (v == respondButton) {
			// The thread id becomes the editor's target id, which sends it as a "resp" mail;
			// request code 1.
			MailEditorActivity.startReply(this, 1, threadId);
		}
	}
}
