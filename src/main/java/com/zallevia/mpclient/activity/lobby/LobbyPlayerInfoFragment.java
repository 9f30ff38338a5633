/*
 * Extends the player header with a status selector row and an invite row, and shows popups for new
 * mail and private chat invites. onServerAttach fetches the chat handler. onServerActivityCreated
 * builds the rows, restores the saved status, registers the listeners and checks mail.
 * onServerDetach undoes the registrations and dismisses open popups. The local player's name is
 * also watched: "Unnamed" launches the name screen once under request code 3, and cancelling that
 * screen finishes the Lobby. Any other name sends a stored referrer key once.
 */
package com.zallevia.mpclient.activity.lobby;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.zallevia.mpclient.ChanJoinPkg;
import com.zallevia.mpclient.ChanUpdatePkg;
import com.zallevia.mpclient.Enums;
import com.zallevia.mpclient.R;
import com.zallevia.mpclient.activity.PlayerInfoFragment;
import com.zallevia.mpclient.activity.PopupList;
import com.zallevia.mpclient.activity.chat.ChatAct;
import com.zallevia.mpclient.activity.contacts.Contacts;
import com.zallevia.mpclient.activity.contacts.InviteFriend;
import com.zallevia.mpclient.activity.login.Login;
import com.zallevia.mpclient.activity.mail.MailFolderActivity;
import com.zallevia.mpclient.activity.profile.NameAct;
import com.zallevia.mpclient.log.ClientLog;
import com.zallevia.mpclient.cache.ChannelListener;
import com.zallevia.mpclient.chat.ChatHandler;
import com.zallevia.mpclient.chat.ChatListener;
import com.zallevia.mpclient.chat.ChatMessage;
import com.zallevia.mpclient.mail.MailEventListener;

/**
 * Special header for Lobby including status spinner and mail.
 */
public class LobbyPlayerInfoFragment extends PlayerInfoFragment implements ChatListener, ChannelListener, MailEventListener
{
	/**
	 * Indexed by statusIndex: 0 green, 1 orange, 2 red, matching the positions handled in
	 * applyStatus.
	 */
	private final int[] statusIcons = new int[] { R.drawable.ic_status_green, R.drawable.ic_status_orange, R.drawable.ic_status_red };
	
    private ViewGroup statusRow, inviteRow;
    private ImageView statusIcon;
    private PopupList statusMenu = null;

	/**
	 * A single notification popup shared by mail and chat invites. Showing a new one first
	 * dismisses the old one.
	 */
	private PopupList popupMenu = null;
	private int statusIndex = 0;
	/**
	 * Makes sure the name screen is launched at most once per fragment instance.
	 */
	private boolean nameRequested = false;
	private ChatHandler chatHandler;

	@Override
	protected void onServerAttach(Activity activity)
	{
		super.onServerAttach(activity);
		// Must be set before onServerActivityCreated registers the chat listener and before detach
		// removes it.
		chatHandler = server.getChatHistory();
	}

	@Override
	protected void onServerActivityCreated()
	{
		super.onServerActivityCreated();
		// Starts red; applyStatus below sets the icon that matches the restored index.
		statusRow = addIconView(R.drawable.ic_status_red);
        statusIcon = (ImageView) statusRow.getChildAt(0);
        statusRow.setOnClickListener(this);
        
		inviteRow = addIconView(R.drawable.ic_invite_dark);
		inviteRow.setOnClickListener(this);
		
		// Restores the last chosen status; the default 0 maps to READY.
		statusIndex = prefs.getInt("mp_status_dropdown", 0);
		applyStatus(statusIndex);
		
		server.addMailListener(this);
		server.addGameHistoryListener(this);
		chatHandler.addListener(this);
		
		server.checkMail();
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // 3 is the request code passed to NameAct.launch in updatePlayerName.
        if (requestCode == 3) {
            // name dialog cancelled: leave the lobby
            if (resultCode == Activity.RESULT_CANCELED && getActivity() instanceof Lobby) {
                getActivity().finish();
            }
        }
    }
	
	@Override
	public void onClick(View view)
	{
		super.onClick(view);
		
		if (view == statusRow) {
		    // Created lazily on the first click and reused afterwards.
		    if (statusMenu == null) {
		        statusMenu = new PopupList(getActivity(), getActivity().getResources().getStringArray(R.array.spinner_status)) {
		            @Override public void onItemClick(int position) {
		                applyStatus(position);
		            }
		        };
		    }
		    statusMenu.showAnchored(view);
		}
		
		if (view == inviteRow) {
			InviteFriend.start(getActivity());
		}
	}

    @Override
	protected void onServerDetach()
	{
		super.onServerDetach();
		server.removeMailListener(this);
		server.removeGameHistoryListener(this);
		chatHandler.removeListener(this);
		// Dismissed so that no popup remains showing once the fragment has detached from the
		// server.
		if (popupMenu != null) popupMenu.dismiss();
        if (statusMenu != null) statusMenu.dismiss();
	}
    
	@Override
    public void updatePlayerName(long playerGuid, String value)
    {
	    super.updatePlayerName(playerGuid, value);
        if (playerGuid == playerId)
        {
            if (value.equals("Unnamed") && !nameRequested) {
                nameRequested =true;
                NameAct.launch(getActivity(), 3, value);
            } else {
                // The key is removed from preferences before it is sent, so it is sent at most
                // once. The message goes out as the array "ref", "c", key.
                String refKey = prefs.getString("ref_key", null);
                if (refKey != null) {
                    ClientLog.info("Lobby: send referrer to server...");
                    prefs.edit().remove("ref_key").commit();
                    server.sendArray(new String[] { "ref", "c", refKey });
                }
            }
        }
    }
	
	@Override public void onNewMail(long mailId)
	{
		// Posted so the popup is built on the handler's thread. Any earlier mail or chat popup is
		// replaced.
		handler.post(new Runnable() { @Override public void run() {
			if (popupMenu != null) popupMenu.dismiss();
			popupMenu = new PopupList(getActivity(), new String[] { getString(R.string.popup_mail) }) {
			    @Override public void onItemClick(int position) {
			        MailFolderActivity.start(getActivity());
			    }};
			
			popupMenu.showAnchored(avatarLayout);
		}});
	}

	@Override
    public PopupList createPopupList()
    {
	    // Positions follow the order of the spinner_lobby_more array. Only 0 to 4 have actions,
	    // and other positions do nothing.
	    return new PopupList(getActivity(), getActivity().getResources().getStringArray(R.array.spinner_lobby_more)) {
            @Override public void onItemClick(int position) {
                switch (position)
                {
                    case 0: MailFolderActivity.start(getActivity()); break;
                    case 1: app.getLauncher().openLobbyScreen(activity, true); break;
                    case 2: Contacts.start(activity); break;
                    case 3: app.getLauncher().openAppScreen(activity, false); break;
                    // Clears the saved password before finishing the hosting activity.
                    case 4: Login.clearSavedPassword(getActivity()); getActivity().finish(); break;
                }
            }};
    }

	/**
	 * position must be 0, 1 or 2, because it indexes statusIcons directly. Any other switch value falls
	 * back to READY, but the icon lookup would still go out of range.
	 */
	private void applyStatus(int position)
	{
		statusIndex = position;
		
		Enums.PlayerStatus status = Enums.PlayerStatus.READY;
		// Example: 2 gives DND, blocks challenges and shows a toast; 0 keeps the READY default.
		switch (statusIndex)
		{
			case 1: status = Enums.PlayerStatus.AWAY; break;
			case 2: status = Enums.PlayerStatus.DND;
                // The toast is shown only while restored is false.
                if (!restored) {
                    Toast.makeText(activity, getResources().getString(R.string.mp_challenge_ignore), Toast.LENGTH_SHORT).show();
                }
                break;
		}
		
		statusIcon.setImageResource(statusIcons[statusIndex]);
		server.setStatus(status);
		// Challenges are blocked exactly when the status is DND and unblocked otherwise.
		server.setChallengesBlocked(status == Enums.PlayerStatus.DND);
		
		SharedPreferences.Editor e = prefs.edit();
		e.putInt("mp_status_dropdown", statusIndex);
		
		// commit writes the preference synchronously, so the index is stored before the method
		// returns.
		e.commit();
	}

	/**
	 * These channel callbacks are required by the interface and are left empty.
	 */
	@Override public void onChannelJoined(ChanJoinPkg pkg) { }
	@Override public void onRoomLeft(long channelId) { }
	@Override public void onRoomEvent(long channelId, long userId, int msgType) { }
	@Override public void onPlayerOnline(long userId) { }
	@Override public void onChannelUpdated(ChanUpdatePkg pkg) { }
	@Override public void onPlayerOffline(long userId) { }
	
	/**
	 * Re-applies the current index on the handler thread, which sends the status and challenge
	 * block to the server again.
	 */
	@Override public void onStatusRefresh(long userId)
	{
		handler.post(new Runnable() { @Override public void run() {
			applyStatus(statusIndex);
		}});
	}

	@Override public void onConnected() {}

	@Override public void onChatInvite(final ChatMessage msg)
	{
		// private channel and not me as creator?
		if (!ChatAct.active && chatHandler.isPrivateChannel(msg.chanId) && msg.playerId != playerId)
	    handler.post(new Runnable() { @Override public void run() {
			
	        if (popupMenu != null) popupMenu.dismiss();
            popupMenu = new PopupList(getActivity(), new String[] { getString(R.string.popup_chat) }) {
                @Override public void onItemClick(int position) {
                    ChatAct.start(getActivity());
                }};
            
            popupMenu.showAnchored(avatarLayout);
	    }});
	}
}
