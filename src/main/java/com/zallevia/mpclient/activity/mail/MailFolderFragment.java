/*
 * Shows the mailbox folder list and lets the user select mails to delete their threads or mark
 * their senders as spam. The instance is retained, so its ListReader survives view recreation, and
 * the folder's first page is requested only when that reader is first created. Each new view gets
 * a new MailListAdapter that asks this fragment which mails are selected and reports row clicks
 * and checkbox changes back through MailItemListener. The footer with the action buttons is
 * visible while at least one mail is selected.
 */
package com.zallevia.mpclient.activity.mail;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zallevia.mpclient.R;
import com.zallevia.mpclient.activity.ServerFragment;
import com.zallevia.mpclient.activity.lobby.PlayerItem;
import com.zallevia.mpclient.list.ListReader;
import com.zallevia.mpclient.mail.Mail;

import java.util.Vector;

public class MailFolderFragment extends ServerFragment
		implements View.OnClickListener, MailItemListener {

	private ListView listView;
	private MailListAdapter adapter;
	private ListReader loader;

	private Button deleteButton, spamButton;
	private LinearLayout footer;

	/**
	 * Holds the selection shared by the adapter's isSelected, the checkbox callback and the
	 * buttons; the methods that change it are synchronized.
	 */
	private Vector<Mail> selectedMails = new Vector<Mail>();
	
	@Override
	protected void onServerAttach(Activity activity) {
		super.onServerAttach(activity);

		// Retaining the instance keeps the loader across activity recreation. Attaching still
		// drops the old adapter and clears the selection, so checkboxes start empty.
		setRetainInstance(true);
		adapter = null;
		selectedMails.clear();
	}

	@Override
	protected void onServerViewCreated(View v) {

		footer = (LinearLayout) v.findViewById(R.id.footer);
		listView = (ListView) v.findViewById(R.id.list);
		deleteButton = (Button) v.findViewById(R.id.btn_delete);
		spamButton = (Button) v.findViewById(R.id.btn_spam);
		deleteButton.setOnClickListener(this);
		spamButton.setOnClickListener(this);

		// go to server and get the first page of data
        if (loader == null) {
            // Created once per retained instance, so the page-1 request is sent once.
            // onServerDestroy nulls it, so the next view creation loads again.
            loader = new ListReader(server, -12L);
            server.sendArray(new String[]{"mail", "folder", "1"});
        }

		// A fresh adapter per view, bound to the existing loader; its selection test reads
		// selectedMails.
		adapter = new MailListAdapter(activity, handler, loader) {

			@Override
			public boolean isSelected(Mail m) {
				return selectedMails.contains(m);
			}
		};

		adapter.setEmptyLayoutRes(R.layout.listrow_mail_empty);
		adapter.setListener(this);

		listView.setItemsCanFocus(true);
		listView.setAdapter(adapter);
		adapter.register();

		adapter.clearAndPublish();

		adapter.postRefresh();

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				Mail m = adapter.getEntry(position);
				
				if (m != null) {
					
					// The long-press menu targets the mail's sender, not the mail.
					PlayerItem.showLongPressMenu(activity, view, server, m.mPlayerName, m.mPlayerId,
								PlayerItem.PlayerLongclickItem.ITEMS_STD);
				}
				
				// Returning false leaves the long click unconsumed.
				return false;
			}
		});
		
	}

	@Override
	protected void onServerDetach() {
		super.onServerDetach();

		// Publishes the adapter's entries when the fragment detaches.
		if (adapter != null) {
			adapter.publishEntries();
		}
	}

	@Override
	protected void onServerDestroy() {

		if (adapter != null) {
			adapter.destroy();
		}

		loader = null;

	}

	@Override
	protected void onServerActivityCreated() {
	}

	@Override
	protected int getLayoutId() {

		return R.layout.frag_mail_folder;
	}

	@Override
	public void onMailOpen(Mail mail) {

		// Marked read locally and refreshed, so the row drops its bold typeface before the thread
		// opens.
		mail.mRead = true;
		adapter.postRefresh();

		MailThreadActivity.start(activity, mail.mThreadId);
	}

	@Override
	public synchronized void onMailSelected(Mail mail, boolean selected) {

		// The contains check keeps a mail from being added twice when the same checkbox reports
		// again.
		if (selected && !selectedMails.contains(mail)) {
			selectedMails.add(mail);
		}

		if (!selected) {
			selectedMails.remove(mail);
		}

		listView.postInvalidate();
		updateFooterVisibility();
	}

	@Override
	public synchronized void onClick(View v) {

		if (v == deleteButton) {

			deleteSelectedThreads();
			// Delete clears the selection, and so does spam: the deleted threads leave the list, so the
			// footer hides after either.
			selectedMails.clear();

			updateFooterVisibility();
		}

		if (v == spamButton) {

			// Each selected sender is added to the ignore list before their threads are deleted.
			for (Mail mail : selectedMails) {

				// skip our own id
				if (mail.mPlayerId != server.getLocalGuid()) {
					server.ignoreUser(mail.mPlayerId);
				}
			}

			// Threads are deleted before the clear, because deleteSelectedThreads reads
			// selectedMails.
			deleteSelectedThreads();
			selectedMails.clear();

			Toast.makeText(activity, getResources().getString(R.string.ignore_added), Toast.LENGTH_LONG).show();

			updateFooterVisibility();
		}

	}

	private void deleteSelectedThreads() {

		// One "delthread" request per selected mail, so two selected mails from the same thread
		// send two requests for it.
		for (Mail mail : selectedMails) {

			server.sendArray(
					new String[] { "mail", "delthread", "" + mail.mThreadId });
		}
	}

	private void updateFooterVisibility() {

		Vector<Mail> mails = selectedMails;

		// toggle footer if at least one selected
		if (mails.size() > 0) {
			footer.setVisibility(View.VISIBLE);
		} else {
			footer.setVisibility(View.GONE);
		}
	}

}
