/*
 * Holds one chat tab's channel id, title and unread flag together with the TextView that shows it,
 * and maps each tab state to a background drawable.
 */
package com.zallevia.mpclient.activity.chat;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallevia.mpclient.R;

public class ChatTab {
	private TextView view;
	private long channelId;
	private String title;
	private boolean notified=false;
	public ChatTab(Activity act,long chanId,String title){
		this.channelId=chanId;
		this.title=title;
		LayoutInflater inflater = (LayoutInflater)act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; ChatFragment adds it to the tab strip, where the weight of 1
		// shares the strip's spare space among the tabs.
		view = (TextView)inflater.inflate(R.layout.chat_tab, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.weight=1.0f;
        view.setLayoutParams(lp);
        view.setText(title);
        // A new tab starts with the activate background.
        activate();
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title=title;
		view.setText(title);
	}
	public long getChannelId(){
		return channelId;
	}
	public void setChannelId(long id){
		// Only the id changes; the view shows the title alone, so nothing is redrawn.
		channelId=id;
	}
	/**
	 * Clearing notified here is the only place the unread flag resets.
	 */
	public void deactivate(){
		notified=false;
		view.setBackgroundResource(R.drawable.chat_tab);
	}
	public void activate(){
		view.setBackgroundResource(R.drawable.chat_tab_pressed);
	}
	public void markNotified(){
		notified=true;
		view.setBackgroundResource(R.drawable.chat_tab_notify);
	}
	public boolean isNotified(){
		return notified;
	}
	public View getView(){
		return view;
	}
}
