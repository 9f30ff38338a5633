/*
 * Mail folder screen that lists threads through a ListReader on list -12, then requests folder 1
 * from the server. Row and header checkboxes feed onMailSelected, which keeps the selectedMails
 * vector. The delete and block buttons act on that selection and then empty it. The selection bar
 * is visible only while the selection is non-empty. Opening a thread starts a separate activity.
 */
package com.zallevia.mpclient.activity.mail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zallevia.mpclient.R;
import com.zallevia.mpclient.activity.ServerFragment;
import com.zallevia.mpclient.list.ReaderEntryAdapter;
import com.zallevia.mpclient.list.ListReader;
import com.zallevia.mpclient.list.ListReaderRetainFragment;
import com.zallevia.mpclient.mail.Mail;

import java.util.Enumeration;
import java.util.Vector;

public class MailFragment extends ServerFragment implements View.OnClickListener, MailItemListener {

	private Button clearButton, blockButton;
	private LinearLayout selectionBar;

	private ListView listView;
	private ReaderEntryAdapter<Mail> adapter;
	MailItemListener callbacks;
	/**
	 * Shared by the selection callback, the button handler and the adapter's isSelected. The two
	 * handlers that change it are synchronized on the fragment.
	 */
	private Vector selectedMails = new Vector();

	@Override
	protected final void onServerViewCreated(View view) {
		callbacks = this;

		selectionBar = (LinearLayout) view.findViewById(R.id.footer);
		listView = (ListView) view.findViewById(R.id.list);
		clearButton = (Button) view.findViewById(R.id.btn_delete);
		blockButton = (Button) view.findViewById(R.id.btn_spam);
		clearButton.setOnClickListener(this);
		blockButton.setOnClickListener(this);

		String tag = "mail_folder_retain";
		ListReaderRetainFragment retainFragment = (ListReaderRetainFragment) getFragmentManager().findFragmentByTag(tag);
		ListReader reader;
		// A reader kept in the retained fragment survives activity recreation and is reused.
		// Otherwise a new reader is built, and a new retain fragment is created to hold it only
		// when none exists under the tag.
		if ((retainFragment == null) || (retainFragment.getReader() == null)) {
			if (retainFragment != null)
				Log.e("mpclient", "MailFragment: retrainFrag exist, but reader null");
			reader = new ListReader(server, -12L);
			if (retainFragment == null) {
				retainFragment = new ListReaderRetainFragment();
				retainFragment.attachTo(this, tag);
				retainFragment.setReader(reader);
			}
		} else
			reader = retainFragment.getReader();

		adapter = new MailFolderAdapter(this, activity, reader);
		// The header row wraps a Mail with zero ids and empty strings, and its checkbox reports
		// through callbacks like any row.
		MailFolderHeader mailFolderHeader = new MailFolderHeader(activity, callbacks, new Mail(0L, 0L, "", ""));
		mailFolderHeader.load();
		// The header is added before setAdapter, which ListView requires on older platform
		// versions.
		listView.addHeaderView(mailFolderHeader);
		listView.setAdapter(adapter);
		adapter.register();

		server.send("mail:folder:1");
	}

	// Open thread in a new Activity
	@Override
	public final void onMailOpen(Mail mail) {
		Activity activity = this.activity;
		long threadId = mail.mThreadId;
		Intent intent = new Intent(activity, MailThreadActivity.class);
		// Passes the thread id under the same "mailthreadid" key that MailActivity reads.
		intent.putExtra("mailthreadid", threadId);
		activity.startActivity(intent);
	}

	protected final void refreshList() {
		if (adapter != null)
			adapter.postRefresh();
	}

	protected final void onContentHidden() {
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.frag_mail_folder;
	}

	@Override
	public final synchronized void onMailSelected(Mail mail, boolean selected) {
		// The contains check keeps duplicates out when a mail is selected twice. Deselection
		// removes it.
		if (selected && (selectedMails.contains(mail) == false))
			selectedMails.add(mail);
		if (selected == false)
			selectedMails.remove(mail);
		// Redraws the list so row checkboxes reflect isSelected, then shows or hides the bar.
		listView.postInvalidate();
		updateSelectionBar();
	}

	@Override
	synchronized public void onClick(View v) {
		if (v == clearButton) {
			deleteSelectedThreads();
			selectedMails.clear();
			updateSelectionBar();
		}
		if (v == blockButton) {
			Enumeration e = selectedMails.elements();
			while (e.hasMoreElements()) {
				Mail mail = (Mail) e.nextElement();
				// Each selected sender except the local user is ignored. Two selected mails from
				// the same player call ignoreUser twice.
				if (mail.mPlayerId != server.getLocalGuid())
					server.ignoreUser(mail.mPlayerId);
			}
			// As clear, block empties the selection, so the selection bar hides.
			deleteSelectedThreads();
			selectedMails.clear();
			Toast.makeText(activity, getResources().getString(R.string.ignore_added), Toast.LENGTH_LONG).show();
			updateSelectionBar();
		}
	}

	/**
	 * Sends one "mail:delthread:" command per selected mail, using its thread id. It does not
	 * change the selection; callers clear it afterwards.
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

	@Override
	protected void onServerActivityCreated() {
	}

	@Override
	protected void onServerDestroy() {
	}

	/** The folder's rows; a row's checkbox shows whether its mail is selected. */
	private static class MailFolderAdapter extends MailListAdapter {
		private final MailFragment fragment;

		MailFolderAdapter(MailFragment fragment, Activity activity, ListReader reader) {
			super(activity, fragment.handler, reader);
			this.fragment = fragment;
			// Row checkbox events go to the fragment's onMailSelected.
			setListener(fragment);
		}

		@Override
		public boolean isSelected(Mail mail) {
			return fragment.selectedMails.contains(mail);
		}
	}

	/** Header row of the folder, showing the given mail; its checkbox reports to the callbacks. */
	private static class MailFolderHeader extends FrameLayout {
		private final MailItemListener callbacks;
		private final Mail mail;

		MailFolderHeader(Context context, MailItemListener callbacks, Mail mail) {
			super(context);
			this.callbacks = callbacks;
			this.mail = mail;
		}

		void load() {
			View row = LayoutInflater.from(getContext()).inflate(R.layout.listrow_mail_folder, this, true);
			((CheckBox) row.findViewById(R.id.cb_select)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean checked) {
					callbacks.onMailSelected(mail, checked);
				}
			});
		}
	}
}
