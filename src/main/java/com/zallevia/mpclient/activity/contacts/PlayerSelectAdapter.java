/*
 * Feeds the two player groups of a ListReader into an expandable list with check boxes: buddies
 * with id 0 and recently played players with id 1. It records which player ids are checked. Row
 * text and thumbnails come from the server's player cache, which the adapter listens to from
 * construction until detachAdapter. Name and icon changes schedule a redraw and the other updates
 * are ignored. Checks survive row recycling because each bind sets the box again from the recorded
 * set.
 */
package com.zallevia.mpclient.activity.contacts;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallevia.mpclient.Enums;
import com.zallevia.mpclient.PlayerInfo;
import com.zallevia.mpclient.R;
import com.zallevia.mpclient.cache.MultiplayerServer;
import com.zallevia.mpclient.cache.PlayerDataCache;
import com.zallevia.mpclient.cache.PlayerListener;
import com.zallevia.mpclient.list.Identifiable;
import com.zallevia.mpclient.list.ListEntry;
import com.zallevia.mpclient.list.ListReader;
import com.zallevia.mpclient.list.ReaderGroupAdapter;
import com.galvotix.util.array.LongArrays;

import java.util.LinkedHashSet;
import java.util.Set;

public class PlayerSelectAdapter extends ReaderGroupAdapter
	implements PlayerListener
{
	private final PlayerDataCache repository;
	/**
	 * An insertion-ordered set, so a player checked twice counts once and getSelectedIds returns
	 * ids in the order they were first checked. All access goes through the synchronized methods
	 * below.
	 */
	private final Set<Long> selectedIds = new LinkedHashSet<Long>();
	
	public PlayerSelectAdapter( MultiplayerServer server, 
			Context con, Handler handler, ListReader reader )
	{
		super( con, handler, reader );
		
		this.repository = server.getPlayerCache();
		
		setGroupViewType( 0L, R.layout.listrow_player_select ); // buddies
		setGroupViewType( 1L, R.layout.listrow_player_select ); // related
		
		setEmptyViewType( 0L, R.layout.listrow_empty ); // no buddies
		setEmptyViewType( 1L, R.layout.listrow_empty ); // no related player
		
		// Removed only in detachAdapter, so the cache keeps a reference to this adapter until
		// then.
		repository.addListener( this );
	}	
	
	@Override
	public void updatePlayerName(long playerId, String name) 
	{
		scheduleUpdate();
	}
	
	@Override
	public void updatePlayerValue(long playerId, int level) 
	{
		// nothing
	}

	@Override
	public void updatePlayerAvatar(long playerId, Bitmap avatar) 
	{
		// nothing
	}

	@Override
	public void updatePlayerIcon(long playerId, Bitmap icon) 
	{
		scheduleUpdate();
	}

	@Override
	public void updatePlayerStatus(long playerId, Enums.PlayerStatus status)
	{
		// nothing
	}	
	
	public synchronized boolean isSelected( long playerId )
	{
		return selectedIds.contains( playerId );
	}
	
	public synchronized void addSelection( long playerId )
	{
		selectedIds.add( playerId );
	}
	
	public synchronized void removeSelection( long playerId )
	{
		selectedIds.remove( playerId );
	}
	
	public synchronized long[] getSelectedIds()
	{
		// Runs under the same lock as addSelection and removeSelection, so a box toggled at the
		// same moment is either fully in the result or fully out of it.
		return LongArrays.toLongArray( selectedIds );
	}
	
	@Override
	public synchronized void detachAdapter()
	{
		super.detachAdapter();
		repository.removeListener( this );
	}
	
	@Override
	public void bindChildView( ListEntry entry, View view ) 
	{	
		final PlayerInfo player = ( PlayerInfo ) entry;

		TextView text = ( TextView ) view.findViewById( R.id.name );
		text.setText( player.mPlayerName );
				
		Context con = view.getContext();
		
		// For example, a rating of 1500 gives the rating label, then " 1500, ", then the cache's
		// status text for that player.
		String descr = con.getString( R.string.info_rating ) + " " 
			+ player.mRating + ", " 
			+ repository.getStatus( player.mPlayerId );
		
		text = ( TextView ) view.findViewById( R.id.descr );
		text.setText( descr );
		
		CheckBox box = ( CheckBox ) view.findViewById( R.id.check );
		// The old listener goes before the check state is set, so a recycled view's listener
		// does not fire for the previous player.
		box.setOnCheckedChangeListener( null );
		box.setChecked( isSelected( player.mPlayerId ) );
		
		box.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged( CompoundButton btn, boolean state ) 
			{
				if ( state ) {
					addSelection( player.mPlayerId );
				}
				else {
					removeSelection( player.mPlayerId );
				}
			}
		});
		
		ImageView image = ( ImageView ) view.findViewById( R.id.avatar );
		Bitmap bmp = repository.getThumbnail( player.mPlayerId );
		
		// Without a thumbnail the default avatar is shown, as a recycled row may show another's.
		if ( bmp != null ) {
			image.setImageBitmap( bmp );
		} else {
			image.setImageResource( R.drawable.avatar_std_white );
		}		
	}
	
	@Override
	public void bindGroupView( Identifiable entry, boolean expanded, View view ) 
	{
		// Any group id other than 0 or 1 keeps this placeholder title.
		String title = "Unset";
		
		if ( entry.getId() == 0 ) {
			title = view.getContext().getString( R.string.buddies );
		}
		else 
		if ( entry.getId() == 1 ) {
			title = view.getContext().getString( R.string.last_played );
		}
		
		TextView text = ( TextView ) view.findViewById( R.id.title );
		text.setText( title );
	}	
	
	@Override
	public void bindEmptyGroupRow( Identifiable entry, View view ) 
	{
		super.bindEmptyGroupRow( entry, view );

		// Every group id other than 0 gets the recent players text, not only id 1.
		int resId = R.string.no_buddies_online;
		
		if ( entry.getId() != 0 ) {
			resId = R.string.no_recent_players_online;
		}
		
		TextView text = ( TextView ) view.findViewById( R.id.txt );
		text.setText( resId );
	}
	
	@Override
	public int getGroupViewType( Identifiable entry ) 
	{
		// Every group returns the same header layout, whatever its id.
		return R.layout.group;
	}
}
