/*
 * Starts with a cancelled result, so leaving without setting another result reports
 * RESULT_CANCELED to a caller that used startForResult under request code 10.
 */
package com.zallevia.mpclient.activity.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zallevia.mpclient.R;
import com.zallevia.mpclient.activity.ServerActivity;

public class ContactsSelect extends ServerActivity
{
	@Override
	protected void onServerCreate( Bundle savedInstanceState ) 
	{
		// called automatically if user doesn't pass
		// another result code (like OK)
		setResult( Activity.RESULT_CANCELED );
	}

	@Override
	protected void onServerDestroy() 
	{
	
	}
	
	@Override
	protected int getContentLayoutId() 
	{
		return R.layout.contacts_select;
	}

	public static void startForResult( Activity from ) 
	{
		Intent intent = new Intent( from, ContactsSelect.class );
		intent.putExtra( "ud", System.currentTimeMillis() );
		from.startActivityForResult( intent, 10 );
	}	
}
