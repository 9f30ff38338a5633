package com.zallevia.mpclient.activity.mail;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zallevia.mpclient.LayoutIds;
import com.zallevia.mpclient.Strings;
import com.zallevia.mpclient.ViewIds;
import com.zallevia.mpclient.activity.ServerFragment;
import com.zallevia.mpclient.list.ListAdapter;
import com.zallevia.mpclient.list.ListReader;
import com.zallevia.mpclient.list.ListReaderRetainFragment;
import com.zallevia.mpclient.mail.Mail;

import java.util.Enumeration;
import java.util.Vector;

public class MailFragment extends ServerFragment implements View.OnClickListener, MailCallbacks {

	private Button clearButton, blockButton;
	private LinearLayout selectionBar;

	private ListView listView;
	private ListAdapter adapter;
	MailCallbacks callbacks;
	private Vector selectedMails = new Vector();

	@Override
	protected final void initViews(View view) {
		callbacks = this;

		selectionBar = (LinearLayout) view.findViewById(ViewIds.SELECTION_BAR);
		listView = (ListView) view.findViewById(ViewIds.LIST);
		clearButton = (Button) view.findViewById(ViewIds.CLEAR_BUTTON);
		blockButton = (Button) view.findViewById(ViewIds.BLOCK_BUTTON);
		clearButton.setOnClickListener(this);
		blockButton.setOnClickListener(this);

		String tag = "mail_folder_retain";
		ListReaderRetainFragment retainFragment = (ListReaderRetainFragment) getFragmentManager().findFragmentByTag(tag);
		ListReader reader;
		// The retained fragment keeps the ListReader across configuration changes; a new reader is
		// built only when none survives.
		if ((retainFragment == null) || (retainFragment.getReader() == null)) {
			if (retainFragment != null)
				Log.e("mpclient", "MailFragment: retrainFrag exist, but reader null");
			reader = new ListReader(server, -12L);
			// If the retained fragment exists but lost its reader, the new reader is used here
			// without being stored back in it.
			if (retainFragment == null) {
				retainFragment = new ListReaderRetainFragment();
				retainFragment.attachTo(this, tag);
				retainFragment.setReader(reader);
			}
		} else
			reader = retainFragment.getReader();

		adapter = new MailFolderAdapter(this, appContext, reader);
		// Placeholder mail with zero ids and empty text for the folder header.
		MailFolderHeader mailFolderHeader = new MailFolderHeader(context, callbacks, new Mail(0L, 0L, "", ""));
		mailFolderHeader.load();
		adapter.addHeader(mailFolderHeader);
		listView.setAdapter(adapter);
		adapter.start();

		// Requested after adapter.start() so the reader is listening before the folder reply can
		// arrive.
		server.send("mail:folder:1");
	}

	// Open thread in a new Activity
	@Override
	public final void onMailSelected(Mail mail) {
		Activity activity = this.activity;
		long threadId = mail.mThreadId;
		Intent intent = new Intent(activity, MailActivity.class);
		intent.putExtra("mailthreadid", threadId);
		activity.startActivity(intent);
	}

	@Override
	protected final void refreshList() {
		if (adapter != null)
			adapter.refresh();
	}

	@Override
	protected final void onContentHidden() {
	}

	@Override
	protected final int getLayoutId() {
		return LayoutIds.MAIL_FRAGMENT;
	}

	/**
	 * Synchronized with onClick so the selection does not change while it is iterated.
	 */
	@Override
	public final synchronized void onMailChecked(Mail mail, boolean b) {
		// The contains check keeps each mail in selectedMails at most once.
		if (b && (selectedMails.contains(mail) == false))
			selectedMails.add(mail);
		if (b == false)
			selectedMails.remove(mail);
		listView.postInvalidate();
		updateSelectionBar();
	}

	@Override
	synchronized public void onClick(View v) {
		if (v == clearButton) {
			deleteSelectedThreads();
			// Clear deletes the selected threads and empties the selection.
			selectedMails.clear();
			updateSelectionBar();
		}
		if (v == blockButton) {
			Enumeration e = selectedMails.elements();
			while (e.hasMoreElements()) {
				Mail mail = (Mail) e.nextElement();
				// Skips blocking the local player when one of their own mails is selected.
				if (mail.mPlayerId != server.getPlayerId())
					server.blockPlayer(mail.mPlayerId);
			}
			// Unlike clear, block leaves selectedMails filled, so the selection bar stays visible.
			deleteSelectedThreads();
			Toast.makeText(activity, getResources().getString(Strings.PLAYERS_BLOCKED), Toast.LENGTH_LONG).show();
			updateSelectionBar();
		}
	}

	/**
	 * Sends one delete request per selected mail; two mails of the same thread send it twice.
	 */
	private void deleteSelectedThreads() {
		Enumeration e = selectedMails.elements();
		while (e.hasMoreElements()) {
			Mail mail = (Mail) e.nextElement();
			server.send("mail:delthread:" + mail.mThreadId);
		}
	}

	private void updateSelectionBar() {
		if (selectedMails.size() > 0)
			selectionBar.setVisibility(View.VISIBLE);
		else
			selectionBar.setVisibility(View.GONE);
	}

}
