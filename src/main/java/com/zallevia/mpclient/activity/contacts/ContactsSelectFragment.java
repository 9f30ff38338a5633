/*
 * Shows buddies and recently played players as always-expanded groups with check boxes. On select
 * it hands the checked ids to the host activity under PLAYER_IDS_EXTRA with RESULT_OK. The
 * ListReader outlives activity recreation through setRetainInstance, while the adapter and its
 * observer are rebuilt with each view and released on detach. Destroy releases both the adapter
 * and the reader.
 */
package com.zallevia.mpclient.activity.contacts;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.zallevia.mpclient.R;
import com.zallevia.mpclient.activity.ServerFragment;
import com.zallevia.mpclient.list.ListReader;

public class ContactsSelectFragment extends ServerFragment implements View.OnClickListener 
{
	private PlayerSelectAdapter adapter;
	private ExpandableListView listView;
	private Button selectButton;
	private Button returnButton;
	private ListReader groups;
	private DataSetObserver adapterObserver;
	
	/**
	 * Callers read the result with this key. The value is a long array in the order the boxes were
	 * first checked.
	 */
	public static String PLAYER_IDS_EXTRA = "playerIds";
	
	@Override
	protected void onServerAttach( Activity activity )
	{
		super.onServerAttach( activity );	
		
		// keep after activity recreated
		setRetainInstance( true );
	}	
	
	@Override
	protected void onServerViewCreated(View v) 
	{
		listView = ( ExpandableListView ) v.findViewById( R.id.list_contacts ); 
		selectButton = ( Button ) v.findViewById( R.id.btn_select );
		returnButton = ( Button ) v.findViewById( R.id.btn_return );
		
		selectButton.setOnClickListener( this );
		returnButton.setOnClickListener( this );
		
		// show buddies and last played lists
		if ( groups == null ) {
			groups = new ListReader( server, -14L );
		}
		
		adapter = new PlayerSelectAdapter( server, 
				getActivity(), 	handler, groups );
		adapter.register();
		listView.setAdapter( adapter );
		listView.setGroupIndicator( null );
		
		// Each data change expands every group again, because new groups start collapsed and
		// clicks on group headers are blocked below.
		adapterObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				super.onChanged();
				int groupCount = adapter.getGroupCount();
				for ( int i = 0 ; i < groupCount; i++ ) {
					listView.expandGroup( i );
				}
			}
		};
		
		adapter.registerDataSetObserver( adapterObserver );
		
		listView.setOnGroupClickListener( new ExpandableListView.OnGroupClickListener(){
			@Override
			public boolean onGroupClick( ExpandableListView parent, View v,
					int groupPosition, long id ) {
				// prevent group from collapsing
				return true;
			}	
		});

	}
	
	@Override
	protected void onServerDetach() 
	{
		super.onServerDetach();
		// Undoes the registrations made in onServerViewCreated, which runs again for the next view
		// and registers a new adapter.
		adapter.unregisterDataSetObserver( adapterObserver );
		adapter.detachAdapter();
	}	
	
	@Override
	protected void onServerDestroy() 
	{
		adapter.destroy();
		groups.destroy();
	}
	
	@Override
	protected void onServerActivityCreated() 
	{
	}
	
	@Override
	protected int getLayoutId() 
	{
		return R.layout.frag_contacts_select;
	}
	
	@Override
	public void onClick( View v ) 
	{
		if ( v == selectButton ) {
			Activity host = getActivity();
			
			Intent intent = new Intent();
			intent.putExtra( PLAYER_IDS_EXTRA, adapter.getSelectedIds() );
			host.setResult( Activity.RESULT_OK, intent );			
			host.finish();
		}
		
		// Return finishes without setting a result here.
		if ( v == returnButton ) {
			getActivity().finish();
		}
	}
}
