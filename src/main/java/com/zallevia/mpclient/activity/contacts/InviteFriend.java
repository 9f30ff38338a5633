/*
 * Invites a friend. On confirm it makes a random referral key, reports it to the server, and opens
 * the system share chooser with text that names this app and lists its store pages by package
 * name. The first store page carries the key as its referrer. The screen closes whether the user
 * confirms or declines.
 */
package com.zallevia.mpclient.activity.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zallevia.general.AppUtils;
import com.zallevia.mpclient.R;
import com.zallevia.mpclient.activity.ServerActivity;
import com.zallevia.mpclient.log.ClientLog;

import java.util.UUID;

public class InviteFriend extends ServerActivity implements View.OnClickListener 
{
	private Button positiveButton;
	private Button negativeButton;
	/**
	 * Holds only the key from the latest confirm, because each press makes a new UUID.
	 */
	private String referralKey = null;

	@Override
	protected void onServerCreate( Bundle savedInstanceState ) 
	{
		positiveButton = ( Button ) findViewById( R.id.btn_positive );
		negativeButton = ( Button ) findViewById( R.id.btn_negative );
		
		positiveButton.setOnClickListener( this );
		negativeButton.setOnClickListener( this );
	}

	@Override
	protected void onServerDestroy() 
	{
		
	}

	@Override
	public void onClick( View v ) 
	{
		if ( v == positiveButton )
		{
			// create a new referral key and report it to the server
			referralKey = UUID.randomUUID().toString();
			
			// The key is sent to the server as a three-part "ref", "n" command before the message
			// is shared.
			server.sendArray( new String[] { "ref", "n", referralKey } );
			ClientLog.info( "InviteFriend: new ref key " + referralKey );
			
			// The app name is placed between the two halves of both the title string and the body
			// string.
			String player = AppUtils.getAppName( this );
			
			String title = getString( R.string.diag_invite_msg_title_1 ) + player 
				+ getString( R.string.diag_invite_msg_title_2 );
			
			String msg = getString( R.string.diag_invite_msg_1 ) + player
				+ getString( R.string.diag_invite_msg_2 ) +  "http://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer="
				+ referralKey
				+ "\n\nhttp://www.amazon.com/gp/mas/dl/android?p=" 
				+ getPackageName() 
				+ "\n\nhttp://slideme.org/app/" 
				+ getPackageName();

	        // The same title goes into both the subject and the title extras, so share targets
	        // that read either one show it.
	        Intent sendIntent = new Intent( Intent.ACTION_SEND );		    		 
		    sendIntent.setType( "text/plain" );
		    sendIntent.putExtra( Intent.EXTRA_SUBJECT, title );
		    sendIntent.putExtra( Intent.EXTRA_TITLE, title );
		    sendIntent.putExtra( Intent.EXTRA_TEXT, msg ); 
		    Intent chooser = Intent.createChooser( sendIntent, 
				getString( R.string.diag_invite_chooser_title ) );
		    
		    chooser.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		    
		    startActivityForResult( chooser, 0 );
			
			// The invite screen closes right after the chooser is started.
			finish();
		}
		
		if ( v == negativeButton )
		{
			finish();
		}
	}

	@Override
	protected int getContentLayoutId() 
	{
		return R.layout.invite_friend;
	}
	
	public static void start( Activity activity )
	{
		Intent intent = new Intent( activity, InviteFriend.class );
		activity.startActivity( intent );
	}
}
