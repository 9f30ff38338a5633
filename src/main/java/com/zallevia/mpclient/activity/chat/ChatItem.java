/*
 * Holds one chat message for a list row. The constructor stores the ids, the sender name and the
 * text, and stamps the current local time as "HH:MM". inflateRow must be called before
 * getItemView, which returns null until then.
 */
package com.zallevia.mpclient.activity.chat;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallevia.general.ListItem;
import com.galvotix.darts.R;

import java.util.Calendar;

public final class ChatItem implements ListItem {

	public enum ChatType {
		CHANNEL, PRIVATE
	}

	public final ChatType chatType;
	public final long userId, id;
	public final String name, time;
	public String message;

	private View rowView = null;

	public ChatItem(final long id, final long userId, final String name, final String msg) {
		chatType = ChatType.CHANNEL;
		this.id = id;
		this.userId = userId;
		this.name = name;
		message = msg;

		final Calendar calendar = Calendar.getInstance();
		// Calendar.HOUR is the hour of the 12-hour clock (0 to 11). Each part below 10 gets a
		// leading zero, so 9 and 5 give "09:05".
		int value = calendar.get(Calendar.HOUR);
		final StringBuilder time = new StringBuilder();
		time.append(value < 10? "0" + value : "" + value).append(":");
		value = calendar.get(Calendar.MINUTE);
		time.append(value < 10? "0" + value : "" + value);
		this.time = time.toString();
	}

	/**
	 * Builds a detached row with a null parent and fills the date, name and message. message is
	 * read at this call, so a later change to the public field shows only after inflateRow runs
	 * again.
	 */
	public final void inflateRow(final Activity activity) {
		final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout v = (LinearLayout)inflater.inflate(R.layout.listrow_chat_message, null);
		((TextView)(v.findViewById(R.id.txt_chatrow_list_date))).setText(time);
		((TextView)(v.findViewById(R.id.txt_chatrow_name))).setText(name);
		((TextView)(v.findViewById(R.id.txt_chatrow_message))).setText(message);
		rowView = v;
	}

	@Override
	public final View getItemView() {
		return rowView;
	}

	@Override
	public final long getId() {
		return id;
	}
}
