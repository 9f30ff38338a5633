/*
 * Screen for a single mail thread whose id comes from the "mailthreadid" intent extra. With a
 * valid id it attaches a list adapter and then asks the server for that thread. A Respond button
 * in the header opens the reply editor for the same thread.
 */
package com.zallevia.mpclient.activity.mail;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.galvotix.darts.R;
import com.zallevia.mpclient.activity.ServerActivity;
import com.zallevia.mpclient.activity.lobby.HeaderFragment;
import com.zallevia.mpclient.cache.MultiplayerServer;
import com.zallevia.mpclient.list.ReaderEntryAdapter;
import com.zallevia.mpclient.mail.Mail;

public class MailActivity extends ServerActivity implements View.OnClickListener, MailItemListener {

	private Handler handler = new Handler();

	private View respondButton;
	private ListView listView;

	/**
	 * Stays -1 when the extra is absent. In that case no adapter is created and refreshList does
	 * nothing.
	 */
	private long threadId = -1;
	private ReaderEntryAdapter<Mail> adapter = null;

	MailItemListener callbacks;

	@Override
	protected final void onServerCreate(Bundle savedInstanceState) {
		callbacks = this;

		listView = (ListView) findViewById(R.id.list);

		threadId = getIntent().getLongExtra("mailthreadid", -1);
		HeaderFragment header = (HeaderFragment) getSupportFragmentManager().findFragmentById(R.id.frag_header);
		header.setTitle("Mail");
		respondButton = header.addButton("Respond", this);

		if (threadId >= 0) {
			adapter = new MailThreadAdapter(this, server, handler);
			listView.setAdapter(adapter);
			// The adapter is registered before the request is sent, so it is already listening
			// when the thread data arrives.
			adapter.register();
			server.send("mail:thread:" + threadId);
		}
	}

	protected final void refreshList() {
		if (adapter != null)
			adapter.postRefresh();
	}

	@Override
	protected final int getContentLayoutId() {
		return R.layout.mail_activity;
	}

	@Override
	public final void onMailOpen(Mail mail) {
	}

	@Override
	public final void onMailSelected(Mail mail, boolean checked) {
	}

	@Override
	public void onClick(View v) {
		if (v == respondButton)
			MailEditorActivity.startReply(this, 1, threadId);
	}

	@Override
	protected void onServerDestroy() {
	}

	/** The thread's messages (list -13). */
	private static class MailThreadAdapter extends MailListAdapter {

		/**
		 * Reads list -13, the thread view, through the given server and handler.
		 */
		MailThreadAdapter(Activity activity, MultiplayerServer server, Handler handler) {
			super(activity, server, handler, -13L);
		}

		@Override
		public boolean isSelected(Mail mail) {
			// Thread rows are never shown as selected.
			return false;
		}
	}
}
