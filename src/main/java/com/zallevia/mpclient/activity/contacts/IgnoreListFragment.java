/*
 * Shows the ignore list, adds a name typed into TextInputAct under request code 9, and removes an
 * entry through a one-item action dialog on long press. The typed name comes back through
 * onActivityResult, which the hosting activity forwards, and is passed to the server's addIgnore.
 */
package com.zallevia.mpclient.activity.contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.zallevia.mpclient.PlayerInfo;
import com.zallevia.mpclient.R;
import com.zallevia.mpclient.activity.ServerFragment;
import com.zallevia.mpclient.activity.TextInputAct;
import com.zallevia.mpclient.activity.lobby.PlayerListAdapter;

public class IgnoreListFragment extends ServerFragment
	implements View.OnClickListener
{
	private PlayerListAdapter adapter;
	private ListView listView;
	private Button addButton;
	
	@Override
	protected void onServerViewCreated(View v)
	{
		adapter = new PlayerListAdapter( activity, server, handler, -2L );
		adapter.setListMode( 1 );
		adapter.setEmptyLayoutRes( R.layout.listrow_empty_ignore );
		adapter.clearAndPublish();
		
		listView = ( ListView ) v.findViewById( R.id.list );
		listView.setAdapter( adapter );
		adapter.register();
		
		addButton = ( Button ) v.findViewById( R.id.btn_add );
		addButton.setOnClickListener( this );
		
		listView.setOnItemLongClickListener( new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick( AdapterView<?> parent, View view, 
					int pos, long id ) {
				// Final so that the dialog's click handler, which runs after this method has
				// returned, can still reach the chosen player.
				final PlayerInfo player = adapter.getEntry( pos );
				
				if ( player != null ) {
					CharSequence[] items = new CharSequence[ 1 ];
					items[ 0 ] = "Remove";
					
					AlertDialog.Builder builder = new AlertDialog.Builder( activity );
					builder.setTitle( "Pick an action" );

					builder.setItems( items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick( DialogInterface dialog, int pos ) 
						{
							// pos here is the index of the dialog item and not the list row,
							// because the inner parameter hides the outer one. Index 0 is the only
							// item, Remove.
							switch ( pos ) 
							{
								case 0: // remove from ignore list
									server.unignoreUser( player.mPlayerId );
								break;
							}
						}
					} );

					builder.create().show();		
				}
				return false;
			}
		});
		
	}
	
	@Override
	protected void onServerActivityCreated() 
	{
		
	}
	
	@Override
	protected void onServerDestroy() 
	{
		// Null when no view was ever created, since the adapter is built only with the view.
		if ( adapter != null ) {
			adapter.destroy();
		}
	}
	
	@Override
	protected int getLayoutId() 
	{
		return R.layout.frag_contacts_ignore;
	}
	
	@Override
	public void onClick( View v ) 
	{
		if ( v == addButton )
		{
			TextInputAct.start( getActivity(), 9, "Name: ", "", false );
		}
	}
	
	@Override
	public void onActivityResult( int request, int result, Intent intent ) 
	{
		super.onActivityResult( request, result, intent );

		// Checking for code 9 keeps buddy names, which Contacts also forwards here, from being
		// added as ignores.
		if ( ( result == Activity.RESULT_OK ) && ( request == 9 ) )
		{
			String name = intent.getStringExtra( "text" );
			server.addIgnore( name );
		}
	}
}
