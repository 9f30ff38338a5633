/*
 * Hosts the buddy and ignore lists as two fragments in one container and switches between them
 * from a popup on the footer button. Results of activities started by either fragment arrive here
 * and go to both fragments, and each one acts only on its own request code.
 */
package com.zallevia.mpclient.activity.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zallevia.mpclient.R;
import com.zallevia.mpclient.activity.PopupFooterList;
import com.zallevia.mpclient.activity.ServerActivity;
import com.zallevia.ui.FragmentSwitcher;

public class Contacts extends ServerActivity implements View.OnClickListener
{
	private FragmentSwitcher fragmentSwitcher;
	private Button fragButton;
	private PopupFooterList fragMenu;
	
	@Override
	protected void onServerCreate( Bundle savedInstanceState ) 
	{
		fragmentSwitcher = new FragmentSwitcher( this, R.id.container );
		fragmentSwitcher.registerFragment( "bud", BuddyListFragment.class );
		fragmentSwitcher.registerFragment( "ign", IgnoreListFragment.class );
		
		// Index 0 is shown first, and the popup later passes its selected index to this same
		// method.
		fragmentSwitcher.showFragment( 0 );
		
		// set up ui stuff
		fragButton = ( Button ) findViewById( R.id.btn_frag );
		fragButton.setOnClickListener( this );	
	}

	@Override
	protected void onServerDestroy() 
	{
		
	}

	@Override
	public void onClick( View v ) 
	{
		if ( v == fragButton ) {
			if ( fragMenu == null ) {
				// The popup is built on the first click, sized to the button's width at that
				// moment, and reused on every later click.
				fragMenu = new PopupFooterList ( this, R.array.contacts_fragments, fragButton.getWidth() ) {
					@Override
					public void onItemSelected( int which, String item ) {
						// The button label is set to the chosen item, so it names the list on
						// screen.
						fragButton.setText( item );
						fragmentSwitcher.showFragment( which );
					}						
				};
			}
			
			fragMenu.show( v );
		}
	}
	
	@Override
	public void onActivityResult( int request, int result, Intent intent )
	{
		// Fragments are looked up by the tags they were registered under. A fragment that does not
		// exist yet comes back null and is skipped.
		BuddyListFragment buddies = ( BuddyListFragment ) getSupportFragmentManager().findFragmentByTag( "bud" );
		
		if ( buddies != null ) {
			buddies.onActivityResult( request, result, intent );
		}
		
		IgnoreListFragment ignore = ( IgnoreListFragment ) getSupportFragmentManager().findFragmentByTag( "ign" );
		
		if ( ignore != null ) {
			ignore.onActivityResult( request, result, intent );
		}
	}
	
	public static void start( Activity from )
	{
		Intent intent = new Intent( from, Contacts.class );
		intent.putExtra( "ud", System.currentTimeMillis() );
		from.startActivity( intent );
	}
	
	@Override
	protected int getContentLayoutId() 
	{
		return R.layout.contacts;
	}	
}
