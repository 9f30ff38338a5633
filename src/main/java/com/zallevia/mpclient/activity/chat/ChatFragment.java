/*
 * Shows chat for one server as one tab per channel above a message list for the selected tab. Tabs
 * are built from the chat handler's channels when the view is made. After that, the handler's
 * listener callbacks post joins, renames, leaves, messages and channel switches to the fragment's
 * handler, where they change the tab lists. At most three tabs sit in the strip; extra ones are
 * kept in a hidden list reached from the dropdown, and the first of these moves up when a strip
 * slot frees. Selecting a tab reloads its history in a background task and tells the handler which
 * channel is current.
 */
package com.zallevia.mpclient.activity.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zallevia.mpclient.ChanJoinPkg;
import com.zallevia.mpclient.ChanUpdatePkg;
import com.zallevia.mpclient.R;
import com.zallevia.mpclient.activity.ServerFragment;
import com.zallevia.mpclient.activity.lobby.PlayerItem;
import com.zallevia.mpclient.log.ClientLog;
import com.zallevia.mpclient.chat.ChannelInfo;
import com.zallevia.mpclient.chat.ChatHandler;
import com.zallevia.mpclient.chat.ChatListener;
import com.zallevia.mpclient.chat.ChatMessage;
import com.zallevia.mpclient.list.BaseEntryAdapter;
import com.galvotix.cache.LongKeyMap;

import java.util.concurrent.CopyOnWriteArrayList;

public class ChatFragment extends ServerFragment
	implements View.OnTouchListener,AdapterView.OnItemLongClickListener,ChatListener{
	private ListView listView;
	private BaseEntryAdapter<ChatMessage> adapter;
	private ChatHandler channelManager;
	/**
	 * When true, each new message for the selected channel scrolls the list to its last row.
	 */
	private boolean autoScroll = true;
	private Button sendButton;
	private EditText inputField;
	private ImageView dropdownButton;
	private ImageView closeButton;
	private LinearLayout tabContainer;
	/**
	 * The tab whose channel the list shows; null until the first tab is selected.
	 */
	private ChatTab activeTab = null;
	/**
	 * Tabs shown in the strip, in strip order; activateTabAt indexes into this list.
	 */
	private CopyOnWriteArrayList<ChatTab> visibleTabs = new CopyOnWriteArrayList<ChatTab>();
	/**
	 * Tabs beyond the strip's three slots, listed in the dropdown menu in this order.
	 */
	private CopyOnWriteArrayList<ChatTab> hiddenTabs = new CopyOnWriteArrayList<ChatTab>();
	/**
	 * Last title seen for each channel id; closeTab leaves it in place, so a later message for
	 * that channel reopens its tab under the same name.
	 */
	private LongKeyMap<String> lastNames = new LongKeyMap<String>();
	/**
	 * The running history load, or null once it finished; kept so that a new load or the
	 * fragment's destruction can cancel it.
	 */
	private AsyncTask<Void, Void, Object> loadTask;

	@Override
	protected int getLayoutId() {
		return R.layout.frag_chat;
	}

	protected void onServerActivityCreated(){
	}
	protected void onServerViewCreated(View mainView){
		channelManager = server.getChatHistory();
		
		adapter = new BaseEntryAdapter<ChatMessage>(getActivity(),handler){

			@Override
			public void bindView(ChatMessage m, View view) {
				((TextView)view.findViewById(R.id.txt_chatrow_list_date)).setText(m.date);
				((TextView)view.findViewById(R.id.txt_chatrow_name)).setText(m.name);
				((TextView)view.findViewById(R.id.txt_chatrow_message)).setText(m.message);
			}

			@Override
			public int getItemLayout() {
				return R.layout.listrow_chat_message;
			}

		};
		
		sendButton = (Button)mainView.findViewById(R.id.btn_send);
		sendButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				ChatFragment.this.sendMessage();
			}
		});
		inputField = (EditText)mainView.findViewById(R.id.edit_msg);
		// Enter sends the message and reports the key as handled; any other key gets the field's
		// default handling.
		inputField.setOnKeyListener(new View.OnKeyListener(){
			public boolean onKey(View v, int keyCode, KeyEvent event){
				boolean ret=false;
				if(keyCode==KeyEvent.KEYCODE_ENTER){
					ChatFragment.this.sendMessage();
					ret=true;
				}
				return ret;
			}
		});
		dropdownButton = (ImageView)mainView.findViewById(R.id.img_chat_dropdown);
		dropdownButton.setOnTouchListener(this);
		closeButton = (ImageView)mainView.findViewById(R.id.img_chat_tab_close);
		closeButton.setOnTouchListener(this);
		
		tabContainer = (LinearLayout)mainView.findViewById(R.id.lay_chat_tabs);
		listView = (ListView)mainView.findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(this);
		
		//load channels and messages
		synchronized(channelManager){
			// Holding channelManager's lock while restoring tabs and registering the listener
			// means code that also locks it cannot change the channels between the snapshot and
			// the registration.
			channelManager.joinLobby(server);
			restoreTabs();
			channelManager.addListener(this);
		}
	}
	@Override
	protected void onServerDestroy() {
		// Stops callbacks into a fragment whose views are going away and cancels any history load
		// still running.
		channelManager.removeListener(this);
		if(loadTask!=null) loadTask.cancel(true);
	}

	/**
	 * Builds a tab for each channel the handler knows, keeps their unread state, then selects the
	 * current channel; a current channel of 0 falls back to the first strip tab.
	 */
	private synchronized void restoreTabs(){
		for(ChannelInfo chan:channelManager.getChannels()){
			ChatTab chatTab = addTab(chan.id, chan.name);
			if(chan.hasUnread()) chatTab.markNotified();
		}
		if(channelManager.getCurrentChannel()!=0){
			activateTabByChannel(channelManager.getCurrentChannel());
		}
		else{
			activateTabAt(0);
		}
	}
	private synchronized ChatTab addTab(long channelId, String title){
		//at most three tabs are shown, the rest go to the dropdown
		ChatTab chatTab = new ChatTab(activity, channelId, title);
		chatTab.getView().setOnTouchListener(this);
		// The strip's child count decides where the tab goes: once three tabs are shown, a fourth
		// goes to hiddenTabs, is marked notified and lights the dropdown icon so the user sees it
		// exists.
		if(tabContainer.getChildCount()<3){
			tabContainer.addView(chatTab.getView());
			visibleTabs.add(chatTab);
		}
		else{
			hiddenTabs.add(chatTab);
			chatTab.markNotified();
	    	showNotifyIcon();
		}
		lastNames.put(channelId, title);
		return chatTab;
	}
	private synchronized void activateTabAt(int index){
		// An empty strip, e.g. no channels at restore, hits this bound and only logs.
		if(index<0 || index>=visibleTabs.size()){
			ClientLog.debug("ChatFrag: tried activate index out of bounds");
			return;
		}
		ChatTab tab = visibleTabs.get(index);
		if(tab!=null) activateTab(tab);
		else ClientLog.debug("ChatFrag: tried activate null tab");
	}
	/**
	 * Hidden tabs are searched before visible ones; a channel with no tab leaves the selection
	 * unchanged.
	 */
	private synchronized void activateTabByChannel(long channelId){
		//search in hidden
		for(ChatTab tab:hiddenTabs){
			if(tab.getChannelId()==channelId){
				activateTab(tab);
				return;
			}
		}
		//in visible
		for(ChatTab tab:visibleTabs){
			if(tab.getChannelId()==channelId){
				activateTab(tab);
				return;
			}
		}
	}
	/**
	 * Selecting the same tab again does nothing. Otherwise every other tab gets the activate
	 * background, the chosen one gets the deactivate background and loses its notified flag, its
	 * history is loaded, and the handler is told the new current channel.
	 */
	private synchronized void activateTab(ChatTab tab){
		if(activeTab!=tab){
			for(ChatTab t:visibleTabs)
			if(t!=tab) t.activate();
			for(ChatTab t:hiddenTabs)
			if(t!=tab) t.activate();
			
			loadHistory(tab.getChannelId());
			tab.deactivate();
			activeTab = tab;
			channelManager.setCurrentChannel(false,tab.getChannelId());
			ClientLog.info("ChatAct: tab "+tab.getTitle()+" active chan ("+tab.getChannelId()+")");
		}
	}
	private void loadHistory(final long channelId){
		// Cancels an earlier load so its loop stops adding messages at its next isCancelled check
		// once the list is cleared for this channel.
		if(loadTask!=null) loadTask.cancel(true);
		loadTask=new AsyncTask<Void,Void,Object>(){
			@Override
			protected void onPreExecute(){
				super.onPreExecute();
				// Runs on the main thread before the background work, so the list is empty before
				// any of the new channel's messages are added.
				adapter.clearEntries();
			}
			@Override
			protected Void doInBackground(Void...v){
				CopyOnWriteArrayList<ChatMessage> messages = channelManager.getMessages(channelId);
				if(messages!=null){
					for(ChatMessage m:messages){
						if(isCancelled()) return null;
						adapter.addEntry(m);
					}
				}
				return null;
			}
			@Override
			protected void onPostExecute(Object p){
				super.onPostExecute(p);
				// Selects the last row, e.g. row 9 when 10 messages were loaded; an empty history
				// skips the scroll.
				adapter.post(new Runnable(){public void run(){
					int n=adapter.getCount();
					if(n>0) listView.setSelection(n-1);
				}});
				// A null loadTask means no load is running.
				loadTask=null;
			}
		};
		loadTask.execute();
	}
	/**
	 * Finds the tab by its old id and rewrites both id and title in place, so a channel whose id
	 * changes keeps its tab and position; the new title is also stored in lastNames.
	 */
	private synchronized void updateTab(long oldChanId,long chanId,String descr){
		ChatTab tab = findTab(oldChanId);
		if(tab!=null){
			ClientLog.info("ChatAct: update tab "+tab.getTitle()+" to: id "+tab.getChannelId()+" "+tab.getTitle());
			tab.setChannelId(chanId);
			tab.setTitle(descr);
			lastNames.put(chanId, descr);
		}
		else ClientLog.debug("ChatAct: update tab id "+oldChanId+" not found");
	}
	private synchronized void closeTab(ChatTab tab){
		ClientLog.info("ChatAct: close tab "+tab.getChannelId());
		// The tab is removed from whichever list holds it; removing it from the other list has no
		// effect.
		visibleTabs.remove(tab);
		hiddenTabs.remove(tab);
		tabContainer.removeView(tab.getView());
		channelManager.leaveChannel(server,tab.getChannelId());
		
		// Promotes the first hidden tab into the free slot. For example, with three shown and two
		// hidden, closing a shown tab leaves two shown; the oldest hidden tab then moves up,
		// giving three shown and one hidden.
		if(visibleTabs.size()<3 && hiddenTabs.size()>0){
			ChatTab hiddenTab = hiddenTabs.get(0);
			visibleTabs.add(hiddenTab);
			hiddenTabs.remove(hiddenTab);
			tabContainer.addView(hiddenTab.getView());
		}
		// Sets the dropdown icon according to whether hidden tabs remain.
		updateDropdownIcon();
	}
	private synchronized void showHiddenTabsMenu(){
		int size = hiddenTabs.size();
		// With no hidden tabs the dropdown opens nothing.
		if(size>0){
			final CharSequence[] items = new CharSequence[size];
			// Ids are copied when the menu is built, so a click selects by channel id and not by a
			// position in hiddenTabs that may have shifted.
			final long[] channelIds = new long[size];
			for(int i=0;i<size;i++){
				ChatTab tab = hiddenTabs.get(i);
				items[i]=tab.getTitle();
				channelIds[i]=tab.getChannelId();
				if(tab.isNotified()){
					// Hidden tabs with unseen messages are flagged in the menu text.
					items[i]= items[i]+" (!)";
				}
			}
			AlertDialog.Builder b = new AlertDialog.Builder(activity);
			b.setItems(items, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which){
					activateTabByChannel(channelIds[which]);
				}
			});
			b.create().show();
		}
	}
	/**
	 * Visible tabs are searched first; returns null when no tab has the id.
	 */
	private synchronized ChatTab findTab(long channelId){
		//search in visible
		for(ChatTab tab:visibleTabs){
			if(tab.getChannelId()==channelId){
				return tab;
			}
		}
		//in hidden
		for(ChatTab tab:hiddenTabs){
			if(tab.getChannelId()==channelId){
				return tab;
			}
		}
		return null;
	}
	private void sendMessage(){
		if(server!=null && activeTab!=null){
			// Newlines are stripped; an empty result is not sent, but the field is still cleared
			// and the send is logged.
			String m=inputField.getText().toString().replaceAll("\n","");
			if(m.length()>0) server.sendChatMessage(activeTab.getChannelId(), m);
			inputField.setText("");
			ClientLog.info("Chat: send \""+m+"\"");
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
		ChatMessage chatmsg = adapter.getEntry(position);
		// A long press on a message opens the player menu for its sender; returning false leaves
		// the event unconsumed.
		if(chatmsg!=null)
			PlayerItem.showLongPressMenu(activity,v,server,chatmsg.name,chatmsg.playerId,PlayerItem.PlayerLongclickItem.ITEMS_LOBBY);
		return false;
	}

	public synchronized boolean onTouch(View v, MotionEvent event) {
		boolean ret=false;
		// Only ACTION_DOWN is handled, and it is then consumed; other actions return false.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			// Hidden tab views are not in the strip, so only visible tabs are matched; hidden ones
			// are chosen through the dropdown menu.
			for(ChatTab tab:visibleTabs){
				if(v==tab.getView()){
					activateTab(tab);
				}
			}
			if(v==dropdownButton){
				showHiddenTabsMenu();
				// Opening the menu also replaces the notify image with the plain or empty-state
				// icon, chosen by whether hidden tabs exist.
				updateDropdownIcon();
			}
			if(v==closeButton){
				// Channel 1 can never be closed from the close button; leaving goes through the
				// server and the tab is removed in onChannelLeft.
				if(activeTab!=null && activeTab.getChannelId()!=1){
					channelManager.leaveChannel(server,activeTab.getChannelId());
				}
			}
			ret=true;
		}
		return ret;
	}

	@Override
	public void onChannelJoined(final ChanJoinPkg pkg){
		// Listener callbacks post their work to the handler so the tab lists and views change
		// there, not on the calling thread. A join for a channel that already has a tab refreshes
		// its title instead of adding a duplicate.
		handler.post(new Runnable(){public void run(){
			ChatTab tab = ChatFragment.this.findTab(pkg.chanId);
			if(tab==null) addTab(pkg.chanId,pkg.chanDescr);
			else updateTab(pkg.chanId,pkg.chanId,pkg.chanDescr);
		}});
	}
	@Override
	public synchronized void onChannelUpdated(final ChanUpdatePkg pkg){
		handler.post(new Runnable(){public void run(){
			// A rename or id change from the server is applied to the tab found by the old id.
			updateTab(pkg.chanIdOld,pkg.chanIdNew,pkg.descr);
		}});
	}
	@Override
	public synchronized void onChannelLeft(final long channelId){
		handler.post(new Runnable(){public void run(){
			// This is where a tab actually disappears after the server confirms the leave.
			ChatTab tab = ChatFragment.this.findTab(channelId);
			if(tab!=null) ChatFragment.this.closeTab(tab);
			else ClientLog.debug("ChatFragment: onChannelLeft(), tab "+channelId+" could not be found");
		}});
	}
	public synchronized void onChatMessage(final ChatMessage m){
		handler.post(new Runnable(){public void run(){
			// Messages for the selected channel go straight into the list; any other message marks
			// its channel's tab, creating the tab if needed.
			if(activeTab!=null && activeTab.getChannelId()==m.chanId){
				ChatFragment.this.adapter.addEntry(m);
				// Keeps at most 35 rows: a 36th message brings the count to 36, so the oldest row
				// is removed and the count returns to 35.
				if(adapter.getCount()>35) adapter.removeEntry(adapter.getEntry(0));
				ChatFragment.this.adapter.postRefresh();
				if(autoScroll) ChatFragment.this.listView.setSelection(adapter.getCount()-1);
			}
			else{
				ChatTab tab = ChatFragment.this.findTab(m.chanId);
				if(tab==null){
					String name = ChatFragment.this.lastNames.get(m.chanId);
					// With no remembered title, the new tab is named after the message's sender.
					tab = addTab(m.chanId,(name==null?m.name:name));
				}
				tab.markNotified();
				// A notified tab in the strip shows its own notify background; a hidden one needs
				// the dropdown icon to show it.
				if(!visibleTabs.contains(tab)) showNotifyIcon();
			}
		}});
	}
	@Override
	public void onConnectionLost() {
	}
	@Override
	public void onCurrentChannelChanged(final long newChanId){
		handler.post(new Runnable(){public void run(){
			// Follows a current-channel change from the handler; a channel with no tab is ignored.
			ChatFragment.this.activateTabByChannel(newChanId);
		}});
	}
	private void showNotifyIcon(){
		handler.post(new Runnable(){public void run(){
			dropdownButton.setImageResource(R.drawable.chat_dropdown_notify);
		}});
	}
	private void updateDropdownIcon(){
		handler.post(new Runnable(){public void run(){
			if(hiddenTabs.size()>0) dropdownButton.setImageResource(R.drawable.chat_dropdown);
			else dropdownButton.setImageResource(R.drawable.chat_dropdown_pressed);
		}});
	}
}
