/*
 * Base activity for screens that need the application's current server connection. It reads the
 * server once in onCreate and finishes at once if there is none. Otherwise it sets the layout and
 * passes create, start, stop and destroy to subclass hooks. While started, it is registered with
 * the application's game starter along with its handler.
 */
package com.zallevia.mpclient.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.zallevia.mpclient.log.ClientLog;
import com.zallevia.mpclient.cache.MultiplayerServer;
import com.zallevia.ui.BaseFragmentActivity;

public abstract class ServerActivity extends BaseFragmentActivity {

	protected Handler handler;
	protected MultiplayerServer server;
	protected MpApplication app;
	protected ServerActivity self;
	protected FragmentManager fragmentManager;
	private boolean exitOnBack = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		self = this;

		this.app = (MpApplication)getApplicationContext();
		this.fragmentManager = getSupportFragmentManager();
		this.handler = new Handler();

		this.server = app.getServer();
		
		if (server != null) {
			setContentView(getContentLayoutId());

            this.onServerCreate(savedInstanceState);
		} 
		else {
			
			ClientLog.debug("ServerActivity: server is null, finish");
			
			finish();
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		if(server != null) {
			
			// Paired with unregister in onStop, so the activity is registered only between onStart
			// and onStop.
			app.getGameStarter().register(this, handler);
			
			onServerStart();
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		if(server != null) {
			
            app.getGameStarter().unregister(this);
			
			onServerStop();
		}
	}
	
	protected void onServerStart() {}
	protected void onServerStop() {}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if(server != null) {

			onServerDestroy();
		}
	}

	protected abstract void onServerDestroy();
	
	protected abstract void onServerCreate(Bundle savedInstanceState);

	protected abstract int getContentLayoutId();
	
	
		

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// With exit-on-back enabled, a back key press disconnects the server before the normal
		// back handling runs.
		if(exitOnBack && keyCode == KeyEvent.KEYCODE_BACK) {
			ClientLog.info("ServerActivity: end server on back key");
			server.disconnect();
		}
		
		return super.onKeyDown(keyCode, event);
	}

	
	public void enableExitOnBack() {
		exitOnBack = true;
	}	

}
