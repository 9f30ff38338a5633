package com.zallevia.mpclient.activity.mail;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.zallevia.mpclient.LayoutIds;
import com.zallevia.mpclient.ViewIds;
import com.zallevia.mpclient.activity.ServerActivity;
import com.zallevia.mpclient.activity.lobby.HeaderFragment;
import com.zallevia.mpclient.list.ListAdapter;
import com.zallevia.mpclient.mail.Mail;

/**
 * Shows one mail thread, whose id comes from the "mailthreadid" intent extra.
 */
public class MailActivity extends ServerActivity implements View.OnClickListener, MailCallbacks {

	private Handler handler = new Handler();

	private View respondButton;
	private ListView listView;

	private long threadId = -1;
	private ListAdapter adapter = null;

	MailCallbacks callbacks;

	@Override
	protected final void initContent(Bundle savedInstanceState) {
		callbacks = this;

		listView = (ListView) findViewById(ViewIds.LIST);

		threadId = getIntent().getLongExtra("mailthreadid", -1);
		HeaderFragment header = (HeaderFragment) getSupportFragmentManager().findFragmentById(ViewIds.HEADER);
		header.setTitle("Mail");
		respondButton = header.addButton("Respond", this);

		// A missing "mailthreadid" extra leaves threadId at -1, so no adapter is set and nothing
		// is requested; refreshList then does nothing.
		if (threadId >= 0) {
			adapter = new MailThreadAdapter(this, server, handler);
			listView.setAdapter(adapter);
			server.send("mail:thread:" + threadId);
		}
	}

	@Override
	protected final void refreshList() {
		if (adapter != null)
			adapter.refresh();
	}

	@Override
	protected final int getLayoutId() {
		return LayoutIds.MAIL_ACTIVITY;
	}

	@Override
	public final void onMailSelected(Mail mail) {
	}

	@Override
	public final void onMailChecked(Mail mail, boolean checked) {
	}

	@Override
	public void onClick(View v) {
		// Starts the editor even when threadId is -1.
		if (v == respondButton)
			MailEditorActivity.start(this, threadId);
	}

}
