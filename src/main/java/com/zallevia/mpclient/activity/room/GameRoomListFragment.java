/*
 * Shows the game rooms of the lobby room the server reports as joined, and turns clicks, invites
 * and server messages into requests to create, join or automatch. onServerViewCreated registers
 * the fragment as lobby, game-room and message listener. Each lobby list update or lobby join runs
 * refreshRoomList, which finds the joined lobby's game-room list id and has loadRoomList open a
 * ListReader and, on the handler, build a fresh ReaderEntryAdapter. Joining from a row or from an
 * accepted invite shows the progress dialog until onRoomJoined either launches GameRoomActivity or
 * shows an error dialog. Callbacks that touch views post that work to the handler.
 */
package com.zallevia.mpclient.activity.room;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zallevia.mpclient.GameRoom;
import com.zallevia.mpclient.GameRoomCreatePkg;
import com.zallevia.mpclient.GameRoomInvitePkg;
import com.zallevia.mpclient.GameRoomJoinPkg;
import com.zallevia.mpclient.LobbyRoom;
import com.zallevia.mpclient.R;
import com.zallevia.mpclient.activity.ServerFragment;
import com.zallevia.mpclient.activity.lobby.AutomatchDialog;
import com.zallevia.mpclient.activity.lobby.GamesRunningAct;
import com.zallevia.mpclient.dialog.BaseDialog;
import com.zallevia.mpclient.log.ClientLog;
import com.zallevia.mpclient.cache.LobbyListener;
import com.zallevia.mpclient.cache.MessageListener;
import com.zallevia.mpclient.cache.RoomEventListener;
import com.zallevia.mpclient.list.ListReader;
import com.zallevia.mpclient.list.ReaderEntryAdapter;
import com.galvotix.lib.util.WordFilter;
import com.galvotix.socket.StringEncoder;

public class GameRoomListFragment extends ServerFragment implements View.OnClickListener, AdapterView.OnItemClickListener, MessageListener, RoomEventListener, LobbyListener {

	private ListReader roomSource;
	private ListView roomListView;
	private ReaderEntryAdapter<GameRoom> roomAdapter;
	private ProgressDialog progressDialog;
	private BaseDialog joinErrorDialog;
	private Button createButton;
	private Button automatchButton;
	private LinearLayout infoLayout;
	private TextView runningCountView;
	/**
	 * Last lobby room list from the server; while it is null, refreshRoomList does nothing.
	 */
	private LobbyRoom lobbyRooms[];
	private AutomatchDialog automatchDialog;
	private BaseDialog inviteDialog;
	/**
	 * Kept in the retained instance so onServerViewCreated can restore the count on a new view;
	 * zero leaves the layout's own text in place.
	 */
	private int runningCount = 0;
	/**
	 * Sent both when the server is busy on arrival of an invite and when the user denies one.
	 */
	private static final String[] denyInviteCmd = new String[] {"gr", "invdeny"};
	
	@Override
	protected void onServerAttach(Activity activity) {
		super.onServerAttach(activity);		
		// Retaining the instance keeps roomSource, lobbyRooms and runningCount across activity
		// re-creation; the dialog and adapter references are cleared so new ones are built against
		// the newly attached activity.
		setRetainInstance(true);
		joinErrorDialog = null;
		progressDialog = null;
		roomAdapter = null;        
	}
	
	@Override
	protected void onServerViewCreated(View v) {
		roomListView = (ListView) v.findViewById(R.id.list);
		infoLayout = (LinearLayout) v.findViewById(R.id.lay_info);
		createButton = (Button) v.findViewById(R.id.btn_game_create);
		automatchButton = (Button) v.findViewById(R.id.btn_game_automatch);   	 
		runningCountView = (TextView) v.findViewById(R.id.txt_count);   	 
		if(runningCount != 0)
			runningCountView.setText("" + runningCount);
		automatchButton.setOnClickListener(this);
		createButton.setOnClickListener(this);
		roomListView.setOnItemClickListener(this);	
		infoLayout.setOnClickListener(this);
		
		server.addRoomListener(this);
		server.addGameRoomListener(this);
		server.addMessageListener(this);

		// A non-null list means rooms already arrived, for example before a rotation, so the
		// joined lobby's game rooms load at once instead of waiting for onRoomList.
		lobbyRooms = server.getRooms();
		if(lobbyRooms != null) { //we have state to restore
			ClientLog.info("GameRoomList: restore adapter");
			onLobbyRoomJoined(server.getJoinedRoomId());
		}			
	}
	
	@Override
	protected void onServerActivityCreated() { }
    
	@Override
	protected void onServerDetach() {
		super.onServerDetach();
		
		// Listeners are removed so server callbacks stop reaching this fragment while it has no
		// activity, and open dialogs are dismissed so they do not outlive its window.
		server.removeRoomListener(this);
		server.removeGameRoomListener(this);
		server.removeMessageListener(this);
		if(joinErrorDialog != null) joinErrorDialog.dismiss();
		if(automatchDialog != null) automatchDialog.dismiss();
	    if(progressDialog != null) progressDialog.dismiss();	    
	    if(roomAdapter != null) roomAdapter.publishEntries();
	    if(inviteDialog != null) inviteDialog.dismiss();
	}
	
	@Override
	protected synchronized void onServerDestroy() {
	    // Only destroy releases the list reader; detach keeps it so a retained instance can reuse
	    // it.
	    if(roomSource != null) roomSource.destroy();
	    if(roomAdapter != null) roomAdapter.publishEntries();
	}
	
	/**
	 * Reuses the current reader when it already reads listId, otherwise destroys it and opens a
	 * new one; if the joined lobby's list changes from 5 to 7, the reader for 5 is destroyed and
	 * one for 7 created. The adapter is always rebuilt on the handler because it is set on
	 * roomListView.
	 */
	private synchronized void loadRoomList(long listId) {
		
		if(roomSource != null)
			if(roomSource.getListId() != listId) {
				roomSource.destroy(); roomSource = null;
			}
		
	    if(roomSource == null)
	    	roomSource = new ListReader(server, listId); 

	    handler.post(new Runnable() {
            @Override
            public void run() {
            	if(roomAdapter != null) roomAdapter.publishEntries();
	            roomAdapter = new ReaderEntryAdapter<GameRoom>(activity, handler, roomSource) {
	            	@Override
	            	public void bindView(GameRoom room, View view) {
	            		((TextView) view.findViewById(R.id.players)).setText(room.mPlayersCurr + "/" +room.mPlayersMax);
	            		((TextView) view.findViewById(R.id.name)).setText(room.mName);
	            		String ratedText = room.mRated?" , Rated":", Unrated";
	            		((TextView) view.findViewById(R.id.descr)).setText(app.getGameInfo().getDescription(activity, room.mExtraPkg) + ratedText);
	            	}
	            	@Override
	            	public int getItemLayout() {
	            		return R.layout.listrow_gameroom;
	            	}
	            };
	            // The empty-row layout covers a lobby with no game rooms; clearAndPublish and
	            // register run before the adapter is set on the list view.
	            roomAdapter.setEmptyLayoutRes(R.layout.listrow_empty_gameroom);
	            roomAdapter.clearAndPublish();
	            roomAdapter.register();
	
	            roomListView.setAdapter(roomAdapter);	  	            
            }
        });
	}
	
	/**
	 * Walks the lobby list for the id the server reports as joined and loads that lobby's
	 * game-room list; if no entry matches, the current list stays as it is.
	 */
	private void refreshRoomList() {
		if (lobbyRooms == null) return;
		for (int i=0; i< lobbyRooms.length; i++)
			if (lobbyRooms[i].mRoomId == server.getJoinedRoomId()){
				loadRoomList(lobbyRooms[i].mListIdGameRooms);
				return;
			}		
	}
	
    /**
     * Synchronized like onRoomList and loadRoomList, so a new room list and a lobby join cannot
     * swap roomSource at the same time.
     */
    @Override
    public synchronized void onLobbyRoomJoined(long roomId) {
    	refreshRoomList();
    }
    
	@Override
	public synchronized void onRoomList(LobbyRoom rooms[]) {
		lobbyRooms = rooms;
    	refreshRoomList();
	}

	@Override
	public void onClick(View v) {
		if (createButton == v) {
            Intent intent = new Intent(getActivity(), GameRoomCreateActivity.class);
            intent.putExtra("ud", System.currentTimeMillis());
            // Started through the activity with request code 1, which onActivityResult checks; the
            // hosting activity has to forward the result to this fragment.
            getActivity().startActivityForResult(intent, 1);
		}
		if (automatchButton == v) {
			if(automatchDialog == null) automatchDialog = new AutomatchDialog(getActivity(), server);
			automatchDialog.show();
		}
		if(infoLayout == v) {
			GamesRunningAct.launch(getActivity());
		}
	}

	/**
	 * Builds the dialog once and reuses it; onRoomJoined and onServerDetach dismiss it.
	 */
	private void showProgress() {
	    if(progressDialog == null) { 
		    progressDialog = new ProgressDialog(activity);
		    progressDialog.setMessage(getResources().getString(R.string.loading));
	    }
	    progressDialog.show();
	}
    
	@Override
	public void onActivityResult(int req, int result, Intent intent) {
		super.onActivityResult(req, result, intent);
		ClientLog.info("GameRoomListFrag: onActivityResult req " + req + " res " + result);
        if (result == Activity.RESULT_OK && req == 1) {
        	showProgress(); //show till response arrives
        	// The create screen returns the room settings encoded as a string under create_pkg;
        	// the progress dialog stays up until onRoomJoined reports the outcome.
        	GameRoomCreatePkg createPkg = (GameRoomCreatePkg) StringEncoder.decode(intent.getStringExtra("create_pkg"));
	        server.createGameRoom(createPkg);
        }
	}

    @Override
    public void onRoomJoined(final GameRoomJoinPkg joinPkg) {
	    // Posted to the handler because it dismisses a dialog and starts an activity or shows a
	    // new dialog.
	    handler.post(new Runnable() {
            @Override
            public void run() {
	    		if(progressDialog != null) progressDialog.dismiss();     
	    		if(joinPkg.mSuccess) {
	    			// A successful join without a room is treated as a fatal inconsistency.
	    			if(joinPkg.mRoom == null) 
	    				throw new RuntimeException("GameRoomList: room join success, but mRoom == null");
	    			// The local player is the owner when the join package's owner guid equals the
	    			// local guid.
	    			GameRoomActivity.launch(activity, joinPkg.mChatChanId, (joinPkg.mPlayerOwner == server.getLocalGuid()), joinPkg.mRoom);
	    		}		
	    		else {
	    			joinErrorDialog = new BaseDialog (activity, 
	    					getResources().getString(R.string.diag_gameroom_joinerr_title) , 
	    					getResources().getString(R.string.diag_gameroom_joinerr)) {
						@Override public void onPositiveClick() { cancel(); }
						@Override public void onNegativeClick() { }
	    			};
	    			joinErrorDialog.setPositiveText(R.string.btn_return);
	    			joinErrorDialog.show();
	    		}
            }
	    });
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        // The adapter is null until the first room list loads, and a row with no entry is ignored.
        if(this.roomAdapter != null) {
        	GameRoom room = this.roomAdapter.getEntry(pos);
        	if(room != null)
        		joinRoom(room.getId());
        }
    }

	@Override protected int getLayoutId() { return R.layout.frag_gameroom_list; }

	@Override
	public void onRoomEvent(long roomId, boolean delete) {
	}

	@Override
	public void onMessage(Object msg) {
		if(msg instanceof String[]) {
			String[] sMsg = (String[]) msg; 
			// These checks read sMsg[1], and the stats check also sMsg[2], without a length check,
			// so string messages must carry that many elements; "am","c" closes the automatch
			// dialog.
			if(sMsg[0].equals("am") && sMsg[1].equals("c")) {
			    handler.post(new Runnable() {
		            @Override
		            public void run() {
		            	if(automatchDialog != null) automatchDialog.cancel(); 
		            }
				});
			}
			if(sMsg[0].equals("stats") && sMsg[1].equals("grunning")) {
				// Stored before posting so both the posted update and a later view re-creation see
				// the value.
				runningCount = WordFilter.parseInt(sMsg[2]);
			    handler.post(new Runnable() {
		            @Override
		            public void run() {
		            	runningCountView.setText("" + runningCount);
		            }
				});
			}
		}
		if(msg instanceof GameRoomInvitePkg) {
			final GameRoomInvitePkg invite = (GameRoomInvitePkg) msg;
			// A busy client declines at once without showing anything; otherwise any earlier
			// invite dialog is replaced by this one.
			if (server.isBusy()) {
				server.sendArray(denyInviteCmd);
			} else
			    handler.post(new Runnable() {
		            @Override
		            public void run() {
		            	if(inviteDialog!= null) inviteDialog.dismiss();
		        	    inviteDialog = new BaseDialog (getActivity(), 
		        	    		getString(R.string.invited_by) + " " + invite.playerName,
		        	    		R.layout.gameroom_invite) {
		        	    	@Override public void onViewsReady() {
		        	    		super.onViewsReady();	        	    			
		        	    		((TextView)findViewById(R.id.name)).setText(invite.gameRoom.mName);
		        	    		((TextView)findViewById(R.id.descr)).setText(app.getGameInfo().getDescription(app, invite.gameRoom.mExtraPkg));
		        	    	}
		        	    	@Override public void onPositiveClick() { 
		        	    		super.onPositiveClick();
		        	    		this.dismiss();
		        	    		// Accepting joins through the same path as clicking a row, so
		        	    		// onRoomJoined handles the reply.
		        	    		joinRoom(invite.gameRoom.mRoomId);
		        	    	}
		        	    	@Override public void onNegativeClick() { 
		        	    		super.onNegativeClick();
		        	    		server.sendArray(denyInviteCmd);
		        	    		this.cancel(); 
		        	    	}
		        	    };
		        	    inviteDialog.setPositiveText(R.string.btn_accept);
		        	    inviteDialog.setNegativeText(R.string.btn_deny);
		        	    inviteDialog.show();
		            }
				});				
		}
	}

	/**
	 * Sends the array gr, join, id; roomId 42 becomes {"gr","join","42"}, and the reply arrives
	 * through onRoomJoined.
	 */
	private void joinRoom(long roomId) {
		showProgress();
		server.sendArray(("gr," + "join," + roomId).split(","));
	}
}
