/*
 * Binds Mail entries to list rows. Each row gets a click handler that opens the mail and, when
 * present, a checkbox that reports selection. Both are forwarded to the MailItemListener set
 * through setListener. Subclasses decide which mails appear checked through isSelected. In compact
 * preview, messages are shortened and the folder row layout is used.
 */
package com.zallevia.mpclient.activity.mail;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zallevia.general.DateUtils;
import com.zallevia.mpclient.R;
import com.zallevia.mpclient.cache.MultiplayerServer;
import com.zallevia.mpclient.list.ListReader;
import com.zallevia.mpclient.list.ReaderEntryAdapter;
import com.zallevia.mpclient.mail.Mail;

/**
 * Mailbox list adapter
 * 
 */
public abstract class MailListAdapter extends ReaderEntryAdapter<Mail> {

	private MailItemListener listener;
	/**
	 * In the list-id constructor this is true only for list id -12; the reader constructor sets it
	 * to true.
	 */
	private final boolean compactPreview;

	@Deprecated
	public MailListAdapter(Activity context, MultiplayerServer server, Handler handler,
			long listId) {
		super(context,server,handler,listId);
		compactPreview = listId == -12L;
	}
	
	public MailListAdapter(Activity context, Handler handler,
			ListReader reader) {
		super(context,handler,reader);
		compactPreview = true;
	}
	
	// shows message and name/timestame in inbox, etc
	@Override
	public void bindView(final Mail mail, View view) {

		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Read once into a local so the null check and the call see the same listener.
				MailItemListener l = listener;
				
				if (l != null) {
					l.onMailOpen(mail);
				}
			}
		});
		
		CheckBox summaryCheck = (CheckBox) view.findViewById(R.id.cb_select);

		if (summaryCheck != null) {
			// The old listener goes before the check state is set, so a recycled row doesn't
			// report the old mail's selection.
			summaryCheck.setOnCheckedChangeListener(null);
			summaryCheck.setChecked(isSelected(mail));
			summaryCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {

					MailItemListener l = listener;
					
					if (l != null) {
						l.onMailSelected(mail, isChecked);
					}
				}

			});
		}

		String message = mail.mMessage;

		// A 120-character message becomes its first 90 characters plus "...", 93 in all; a message
		// of exactly 90 is left whole.
		if (compactPreview && message.length() > 90) {
			message = message.substring(0, 90) + "...";
		}

		((TextView) view.findViewById(R.id.txt_name))
				.setText(mail.mPlayerName);

		((TextView) view.findViewById(R.id.txt_date))
				.setText(DateUtils.formatDateTime(mail.mTs));

		TextView txtMsg = ((TextView) view.findViewById(R.id.txt_message));
		txtMsg.setText(message);
		
		// Both branches set the typeface because a recycled row may still carry the previous
		// mail's bold style.
		if (!mail.mRead) {
			txtMsg.setTypeface(Typeface.DEFAULT_BOLD);
		} else {
			txtMsg.setTypeface(Typeface.DEFAULT);
		}
	}

	@Override
	public int getItemLayout() {
		// The row layout matches the preview mode chosen in the constructor.
		return compactPreview ? R.layout.listrow_mail_folder : R.layout.listrow_mail;
	}
	
	public abstract boolean isSelected(Mail mail);

	public void setListener(MailItemListener l) {
		listener = l;
	}

}
