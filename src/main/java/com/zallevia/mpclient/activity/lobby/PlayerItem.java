/*
 * Helpers for a player row: a long-press popup menu built from a chosen set of actions, and a
 * mapping from status to icon. showLongPressMenu resolves each action's label and shows the popup
 * anchored to the view. On selection it dispatches to the server: add or remove a buddy, ignore,
 * open the profile, or join a private chat channel and open the chat screen.
 */
package com.zallevia.mpclient.activity.lobby;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.zallevia.mpclient.Enums;
import com.zallevia.mpclient.R;
import com.zallevia.mpclient.activity.PopupList;
import com.zallevia.mpclient.activity.chat.ChatAct;
import com.zallevia.mpclient.activity.profile.Profile;
import com.zallevia.mpclient.cache.MultiplayerServer;

public class PlayerItem
{
    /**
     * Each constant carries the string resource used as its menu label.
     */
    public enum PlayerLongclickItem
    {
        PROFILE(R.string.profile),
        BUDDY_ADD(R.string.add_buddy), BUDDY_REMOVE(R.string.remove_buddy),
        IGNORE(R.string.ignore),
        CHAT_PRIVATE(R.string.private_chat);
        
        public final int strResId;
        PlayerLongclickItem(int strResId) { this.strResId = strResId; }
        
        /**
         * ITEMS_STD and ITEMS_LOBBY hold the same four actions; ITEMS_BUDDY swaps the add action
         * for the remove action.
         */
        public static final PlayerLongclickItem[] ITEMS_STD = 
            new PlayerLongclickItem[] { PROFILE, BUDDY_ADD, IGNORE, CHAT_PRIVATE };
        public static final PlayerLongclickItem[] ITEMS_LOBBY = 
            new PlayerLongclickItem[] { PROFILE, BUDDY_ADD, IGNORE, CHAT_PRIVATE };
        public static final PlayerLongclickItem[] ITEMS_BUDDY = 
            new PlayerLongclickItem[] { PROFILE, BUDDY_REMOVE, IGNORE, CHAT_PRIVATE };
    }
    
    public static void showLongPressMenu(final Activity activity, View view, final MultiplayerServer service, String title, final long playerId, final PlayerLongclickItem[] items)
    {
        String[] buttons = new String[items.length];
        // buttons[i] is the label of items[i], so the clicked position maps back to the same
        // action in onItemClick.
        for (int i=0; i<items.length; i++) buttons[i] = activity.getResources().getString(items[i].strResId);
        
        new PopupList(activity, title, buttons) {
            @Override public void onItemClick(int position) {
                PlayerLongclickItem item = items[position];
                switch (item) {
                    case BUDDY_ADD : service.addBuddyId(playerId); break;
                    case BUDDY_REMOVE : service.removeBuddy(playerId); break;
                    case IGNORE: service.ignoreUser(playerId); break;
                    case PROFILE : Profile.launch(activity, playerId); break;
                    default : break;
                        
                    // Case labels in a Java switch match by value, so this case is still reached
                    // even though it follows default.
                    case CHAT_PRIVATE:
                        // Chatting with the local player's own guid is refused with a toast
                        // instead.
                        if (playerId != service.getLocalGuid())
                        {
                        	// The private channel is joined before the chat screen starts, so the
                        	// screen can open with it.
                        	service.getChatHistory().joinPrivateChannel(service, playerId);
                        	ChatAct.start(activity);
                        }
                        else Toast.makeText(activity, "You can not chat with yourself!", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        }.showAnchored(view);
    }
    
    public static int getStatusIcon(Enums.PlayerStatus status) {
        // status must not be null, because switching on a null enum throws a NullPointerException.
        switch (status) {
            case READY: return R.drawable.ic_status_green;
            case AWAY: return R.drawable.ic_status_orange;
            case DND: return R.drawable.ic_status_red;
            // Any status without its own case shows the red icon.
            default: return R.drawable.ic_status_red;
        }
    }
}
