/*
 * Shows the player's buddy list. A tap on a row sends an outgoing challenge and a long press opens
 * the buddy menu from PlayerItem. The add button asks for a name through TextInputAct under
 * request code 8, and the answer comes back through onActivityResult, which the hosting Contacts
 * activity forwards here. The fragment is a challenge listener from view creation until destroy.
 * It keeps a single outgoing challenge dialog, which is closed on the next tap or when a player
 * goes offline.
 */
package com.zallevia.mpclient.activity.contacts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.zallevia.mpclient.ChanJoinPkg;
import com.zallevia.mpclient.ChanUpdatePkg;
import com.zallevia.mpclient.PlayerInfo;
import com.zallevia.mpclient.R;
import com.zallevia.mpclient.activity.ServerFragment;
import com.zallevia.mpclient.activity.TextInputAct;
import com.zallevia.mpclient.activity.lobby.ChallengeDialogs;
import com.zallevia.mpclient.activity.lobby.PlayerItem;
import com.zallevia.mpclient.activity.lobby.PlayerListAdapter;
import com.zallevia.mpclient.dialog.BaseDialog;
import com.zallevia.mpclient.log.ClientLog;
import com.zallevia.mpclient.cache.PlayerEventListener;
import com.zallevia.mpclient.chat.ChatListener;
import com.zallevia.mpclient.chat.ChatMessage;

public class BuddyListFragment extends ServerFragment
	implements View.OnClickListener, AdapterView.OnItemClickListener,
	ChatListener, PlayerEventListener 
{	
	private ListView listView;
	private PlayerListAdapter buddyAdapter;
	private Button addButton; 
	private Button inviteButton;
	/**
	 * Created on the first tap and reused on later taps, so the fragment never holds more than one
	 * outgoing challenge dialog.
	 */
	private BaseDialog dialog;
	
	@Override
	protected void onServerViewCreated(View v)
	{
		// IgnoreListFragment builds the same adapter with -2 and the same list mode, so the two
		// screens differ in that id and their empty row.
		buddyAdapter = new PlayerListAdapter( activity, server, handler, 
				-1L ); // -1=buddies
		buddyAdapter.setListMode( 1 );
		buddyAdapter.setEmptyLayoutRes( R.layout.listrow_empty_buddies );
		buddyAdapter.clearAndPublish();
		
		listView = ( ListView ) v.findViewById( R.id.list );
		listView.setAdapter( buddyAdapter );
		buddyAdapter.register();

		addButton = ( Button ) v.findViewById( R.id.btn_add );
		addButton.setOnClickListener( this );
		
		inviteButton = ( Button ) v.findViewById( R.id.btn_invite );
		inviteButton.setOnClickListener( this );
		
		listView.setOnItemLongClickListener( new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick( AdapterView<?> parent, View view, 
					int pos, long id ) {
				PlayerInfo info = buddyAdapter.getEntry( pos );
				
				if ( info != null ) {
					PlayerItem.showLongPressMenu( activity, view, server, 
							info.mPlayerName, info.mPlayerId, 
							PlayerItem.PlayerLongclickItem.ITEMS_BUDDY );
				}
				// Consumed: an unconsumed long press also ends as a tap, which challenges.
				return true;
			}
		} );
		
		listView.setOnItemClickListener( this );
		
		// Paired with removeChallengeListener in onServerDestroy, so the fragment stops receiving
		// server callbacks once it is destroyed.
		server.addChallengeListener( this );
	}
	
	@Override
	protected void onServerActivityCreated() 
	{
		
	}
	
	@Override
	protected void onServerDestroy() 
	{
		// The adapter is only built in onServerViewCreated, so it is still null if no view was
		// ever created.
		if ( buddyAdapter != null ) {
			buddyAdapter.destroy();
		}
		
		server.removeChallengeListener( this );
	}
	
	@Override
	protected int getLayoutId() 
	{
		return R.layout.frag_contacts_buddies;
	}
	
	@Override
	public void onClick( View v ) 
	{
		if ( v == addButton )
		{
			// Request code 8 lets onActivityResult tell a buddy name apart from other results,
			// such as code 9 from the ignore list hosted in the same activity.
			TextInputAct.start( getActivity(), 8, "Name: ", "", false );
		}
		
		if ( v == inviteButton )
		{
			InviteFriend.start( getActivity() );
		}
	}
	
	@Override
	public void onItemClick( AdapterView<?> parent, View view, int position, long id ) 
	{
		// A dialog still showing from an earlier tap is closed first, and the same instance is
		// then shown again for the new challenge.
		if ( dialog != null ) {
			dialog.dismiss();
		}
		
		PlayerInfo info = buddyAdapter.getEntry( position );
		
		if ( info != null ) {
			// send challenge request
			if ( dialog == null ) {
				dialog = ChallengeDialogs.createOutgoingChallengeDialog( getActivity(), server );
			}
			
			dialog.show();
			server.challenge( info.mPlayerId );
		} else {
			ClientLog.debug( "BuddyList: no player info pos " + position );
		}
	}
	
	@Override
	public void onActivityResult( int request, int result, Intent intent ) 
	{
		super.onActivityResult( request, result, intent );

		// Both checks are needed because Contacts hands every result to both list fragments. A
		// cancelled input, or the ignore list's code 9, falls through here.
		if ( ( result == Activity.RESULT_OK ) && ( request == 8 ) )
		{
			// The typed name arrives in the "text" extra and is passed to addBuddy as is, with no
			// empty check at this point.
			String name = intent.getStringExtra( "text" );
			
			server.addBuddy( name );
		}
	}
	
	@Override
	public void onChatMessage( ChatMessage chat ) 
	{
		
	}

	@Override
	public void onChannelJoined( ChanJoinPkg join ) 
	{
		
	}

	@Override
	public void onChannelLeft( long chanId ) 
	{
		
	}

	@Override
	public void onChannelUpdated( ChanUpdatePkg update ) 
	{
		
	}

	@Override
	public void onPing( long pingTime ) 
	{
		
	}

	@Override
	public void onDisconnected() 
	{
		// close the screen once disconnected
		
		handler.post( new Runnable() {
			@Override
			public void run() {
				// Runs through the handler, so finish happens on the handler's thread and not
				// inside the server callback.
				activity.finish();
			}
		});
	}

	@Override
	public void onPlayerOffline( long playerId ) 
	{
		// playerId is not compared, so any offline event closes an open challenge dialog. The
		// dismiss is posted to the handler in the same way as the disconnect above.
		handler.post( new Runnable() {
			@Override
			public void run() {
				// the player went offline, close the
				// outgoing challenge dialog
				if ( dialog != null ) {
					dialog.dismiss();
				}			
			}
		});
	}

	@Override
	public boolean onPlayerAction(long playerId, String connectionId,
			String action) 
	{
		return false;
	}
}
