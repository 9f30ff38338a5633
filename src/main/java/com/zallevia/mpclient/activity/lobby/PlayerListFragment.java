/*
 * Shows the players of the joined lobby room and lets the user challenge one by tapping, open a
 * per-player menu by long press, or start automatch, with dialogs for outgoing and incoming
 * challenges. When the view is created it registers for room, history and message events, while
 * challenge events are registered only between onResume and onPause. Room joins go through
 * onLobbyRoomJoined, which keeps one ListReader per room id and hands it to showPlayerList to
 * build a fresh adapter. The lock object guards roomList and playerAdapter, and callbacks post
 * their view changes through handler.
 */
package com.zallevia.mpclient.activity.lobby;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallevia.mpclient.LobbyRoom;
import com.zallevia.mpclient.PlayerInfo;
import com.zallevia.mpclient.R;
import com.zallevia.mpclient.activity.ServerFragment;
import com.zallevia.mpclient.dialog.BaseDialog;
import com.zallevia.mpclient.log.ClientLog;
import com.zallevia.mpclient.cache.ChannelListener;
import com.zallevia.mpclient.cache.LobbyListener;
import com.zallevia.mpclient.cache.MessageListener;
import com.zallevia.mpclient.cache.PlayerEventListener;
import com.zallevia.mpclient.list.ListReader;
import com.galvotix.util.text.StringUtil;

public class PlayerListFragment extends ServerFragment implements View.OnClickListener, PlayerEventListener, MessageListener, ChannelListener, LobbyListener {
    
    private Button automatchButton;
    
    private ListReader roomList;
    
    private ListView playerList;
    private Vibrator vibrator;
    private BaseDialog outgoingChallengeDialog;
    private BaseDialog incomingChallengeDialog;
    private AutomatchDialog matchmakingDialog;
    private TextView countText;
    /**
     * Guards roomList and playerAdapter, which onLobbyRoomJoined, showPlayerList, clearLobby and
     * onServerDetach replace, destroy or detach.
     */
    private Object lock = new Object();
    /**
     * Last online count received, kept on the retained fragment so a recreated view can show it
     * again; 0 means none has arrived and the layout's own text is left alone.
     */
    private int onlineCount = 0;
    private PlayerListAdapter playerAdapter;
    
    @Override
    protected void onServerAttach(Activity a) {
        super.onServerAttach(a);
        
        // The fragment object survives activity recreation, so fields such as roomList and
        // onlineCount carry over, while these two dialogs are cleared so they are rebuilt against
        // the new activity.
        setRetainInstance(true);
        this.outgoingChallengeDialog = null;
        this.matchmakingDialog = null;
    }
    
    @Override
    protected void onServerViewCreated(View v) {
        this.vibrator = (Vibrator) this.app.getSystemService(Context.VIBRATOR_SERVICE);
        
        this.automatchButton = (Button) v.findViewById(R.id.btn_automatch);
        this.automatchButton.setOnClickListener(this);
        
        this.countText = (TextView) v.findViewById(R.id.txt_count);
        // Restores a count received before this view existed, for example 57 after a rotation.
        if(this.onlineCount!=0) this.countText.setText("" + this.onlineCount);
        
        this.playerList = (ListView) v.findViewById(R.id.list);
        this.playerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
                // Taps before any player list has been shown do nothing.
                if(playerAdapter != null){
                    
                    // Built on the first tap and reused; it stays open until the user cancels or
                    // onChallengeDenied or onChallengeCancelled dismiss it.
                    if(outgoingChallengeDialog==null){
                        outgoingChallengeDialog = new BaseDialog(activity, app.getString(R.string.diag_challenge_out_title), app.getString(R.string.diag_challenge_out)){
                            // The negative button, the only one shown, cancels the pending
                            // outgoing challenge on the server as well as closing the dialog.
                            @Override public void onNegativeClick(){
                                cancel();
                                server.cancelChallenge();
                            }
                        };
                        outgoingChallengeDialog.setNegativeText(app.getString(R.string.btn_cancel));
                    }
                    
                    PlayerInfo p = playerAdapter.getEntry(pos);
                    
                    // When the adapter has no player at the tapped position, no challenge is sent
                    // and a toast asks for a selection.
                    if(p != null){
                        outgoingChallengeDialog.show();
                        server.challenge(p.mPlayerId);
                    }
                    
                    else Toast.makeText(app, "Please select a player!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        
        this.playerList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v,
                                           int pos, long id){
                PlayerInfo p = playerAdapter.getEntry(pos);
                if(p != null){
                    PlayerItem.showLongPressMenu(activity, v, server, p.mPlayerName, p.mPlayerId, PlayerItem.PlayerLongclickItem.ITEMS_STD);
                }
                // The long press is consumed, so releasing the finger does not also challenge.
                return true;
            }
        });
        
        this.server.addRoomListener(this);
        this.server.addGameHistoryListener(this);
        this.server.addMessageListener(this);
        ClientLog.info("PlayerListFragment: listeners added");
        
        
        // If the server already holds rooms, for example after the view was recreated, the current
        // join is replayed so the list appears without waiting for a new join event.
        synchronized(lock){
            
            if(this.server.getRooms()!=null){
                onLobbyRoomJoined(this.server.getJoinedRoomId());
            }
        }
    }
    
    /**
     * Undoes onServerViewCreated's three registrations, detaches the adapter and closes any open
     * dialog, so none stays bound to the departing activity.
     */
    @Override protected void onServerDetach(){
        super.onServerDetach();
        this.server.removeRoomListener(this);
        this.server.removeGameHistoryListener(this);
        this.server.removeMessageListener(this);
        
        synchronized(lock){
            if (playerAdapter!=null) playerAdapter.detachAdapter();
        }
        
        if (outgoingChallengeDialog!=null && outgoingChallengeDialog.isShowing()) outgoingChallengeDialog.cancel();
        if (matchmakingDialog!=null) matchmakingDialog.dismiss();
        if (incomingChallengeDialog!=null && incomingChallengeDialog.isShowing()) incomingChallengeDialog.cancel();
    }
    
    @Override
    protected void onServerDestroy(){
        // Leaves all rooms and drops the reader when the fragment is destroyed.
        clearLobby();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Challenge events reach this fragment only while it is resumed.
        this.server.removeChallengeListener(this);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        this.server.addChallengeListener(this);
    }
    
    @Override
    protected void onServerActivityCreated() {
    }
    
    
    @Override
    public void onLobbyRoomJoined(long roomId) {
        synchronized(lock){
            // The reader is kept when the id matches: with a reader for room 5, a join of room 5
            // reuses it, while a join of room 7 destroys it and makes a new one.
            if(this.roomList != null && this.roomList.getListId() != roomId){
                this.roomList.destroy();
                this.roomList = null;
            }
            if(this.roomList == null) this.roomList = new ListReader(this.server, roomId);
            // The adapter is rebuilt even when the reader is reused.
            showPlayerList(roomList);
        }
    }
    
    /**
     * Leaves the rooms on the server, unplugs the list view, then under the lock detaches the
     * adapter and destroys the reader; the adapter field keeps the detached instance until
     * showPlayerList replaces it.
     */
    public void clearLobby(){
        this.server.leaveAllRooms();
        this.playerList.setAdapter(null);
        synchronized(lock){
            if (playerAdapter!=null) playerAdapter.detachAdapter();
            if(this.roomList != null){
                this.roomList.destroy();
                this.roomList = null;
            }
        }
    }
    
    /**
     * Rejoins the room already joined; onPlayerListChanged uses this to refresh the list.
     */
    public void requestPlayers(){
        this.server.joinRoom(this.server.getJoinedRoomId());
    }
    
    /**
     * The old adapter is detached before the new one registers, so two adapters never both take
     * events from the reader.
     */
    private synchronized void showPlayerList(ListReader reader){
        synchronized(lock){
            if (playerAdapter!=null) playerAdapter.detachAdapter();
            playerAdapter = new PlayerListAdapter(activity, server, handler, reader);
            playerAdapter.clearAndPublish();
            playerAdapter.register();
            // Attaching the adapter to the list view is posted to the handler, and the refresh
            // follows only once the adapter is in place.
            handler.post(new Runnable(){
              @Override
              public void run(){
                  playerList.setAdapter(playerAdapter);
                  playerAdapter.postRefresh();
              }  
            });
        }
    }
    
    public void onClick(View v){
        if(v == this.automatchButton){
            // The automatch dialog is made once per screen and reused on later clicks.
            if(this.matchmakingDialog == null) this.matchmakingDialog = new AutomatchDialog(this.getActivity(), this.server);
            this.matchmakingDialog.show();
        }
    }
    
    @Override public void onRoomList(LobbyRoom[] rooms) {}
    
    /**
     * Returning true tells the caller the challenge was handled here. Each challenge gets its own
     * incoming dialog, showing its challenger.
     */
    @Override public boolean onChallenged(final long fromId, final String name, String challId) {
        // All dialog work runs on the handler, so this returns true at once, before the dialog is
        // shown.
        this.handler.post(new Runnable(){
            @Override
            public void run() {
                incomingChallengeDialog = ChallengeDialogs.createChallengeDialog( getActivity(), server, fromId, name );
                // Vibration stays off unless "mp_vibrate_chal" is stored as true; it then lasts
                // 300 ms.
                final SharedPreferences sp = getActivity().getSharedPreferences("prefs_mp", Context.MODE_PRIVATE);
                final boolean vibrationOn = sp.getBoolean("mp_vibrate_chal", false);
                if(vibrationOn) vibrator.vibrate(300);
                incomingChallengeDialog.show();
                ClientLog.info("Lobby: challenge by " + name + " " + fromId);
            }
        });
        
        return true;
    }
    
    /**
     * Any denial closes both challenge dialogs; the player id is not checked.
     */
    @Override public void onChallengeDenied(long playerId) {
        this.handler.post(new Runnable(){
            @Override
            public void run(){
                ClientLog.info("Lobby: chal out request denied");
                if(outgoingChallengeDialog != null) outgoingChallengeDialog.dismiss();
                if(incomingChallengeDialog != null) incomingChallengeDialog.dismiss();
            }
        });
    }
    
    @Override public void onChallengeCancelled(long playerId) {
        this.handler.post(new Runnable(){
            @Override
            public void run(){
                // Only a dialog still showing is dismissed.
                if (outgoingChallengeDialog != null && outgoingChallengeDialog.isShowing()) outgoingChallengeDialog.dismiss();
                // A cancelled challenge closes the request it had raised here.
                if (incomingChallengeDialog != null && incomingChallengeDialog.isShowing()) incomingChallengeDialog.dismiss();
            }
        });
    }
    
    @Override protected int getLayoutId(){
        return R.layout.frag_playerlist;
    }
    
    @Override
    public void onPlayerListChanged(long roomId) {
        // Any change reloads the current room; roomId is not compared.
        requestPlayers();
    }

    @Override
    public void onMessage(Object msg) {
        // Messages are string arrays whose first two entries name the kind; others are ignored
        // here.
        if (msg instanceof String[]) {
            String[] arr = (String[]) msg;
            // automatch cancelled by the server
            if(arr[0].equals("am") && arr[1].equals("c")){
                handler.post(new Runnable(){
                    @Override public void run(){
                        if(matchmakingDialog != null) matchmakingDialog.cancel();
                    }
                });
            }
            if(arr[0].equals("stats") && arr[1].equals("plonline")){
                // Stored before posting, so a view created later shows it too through the check in
                // onServerViewCreated.
                onlineCount = StringUtil.parseInt(arr[2]);
                
                handler.post(new Runnable(){
                    @Override public void run(){
                        countText.setText("" + onlineCount);
                    }
                });
            }
        }
    }
}
