/*
 * Base fragment that stores the activity, the application, the current server and a handler on
 * attach. It then passes each lifecycle step to a server hook only if a server was present at
 * attach time. The lifecycle overrides are final, so subclasses hook in only through the onServer
 * and onFragmentCreate methods.
 */
package com.zallevia.mpclient.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.zallevia.mpclient.log.ClientLog;
import com.zallevia.mpclient.cache.MultiplayerServer;
import com.zallevia.ui.BaseFragment;
import com.zallevia.ui.BaseFragmentActivity;

@SuppressWarnings("deprecation")
public abstract class ServerFragment extends BaseFragment {

	
	protected BaseFragmentActivity activity;
	protected Handler handler;
	protected MultiplayerServer server;
	protected MpApplication app;

	
	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);

		this.activity = (BaseFragmentActivity)activity;
		this.app = (MpApplication) activity.getApplicationContext();
		this.server = app.getServer();
		// Created in onAttach on the main thread, so runnables posted to it run there.
		this.handler  = new Handler();

		
		// The server is read only here, so a later resetServer does not change this fragment's
		// reference.
		if(this.server != null) {
			onServerAttach(activity);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(server != null) {
			
			onFragmentCreate(savedInstanceState);
		}
	}
	
	protected void onFragmentCreate(Bundle savedInstanceState) {}
	protected void onServerAttach(Activity activity) {}

	
	
	@Override
	protected final void initViews(View v) {
		// Without a server no views are looked up, and subclass view fields stay null.
		if(server == null) {
			ClientLog.debug("ServerFragment: server is null");
		}
		else {
			if(activity == null) ClientLog.debug("ServerFrag: activity is null");
			onServerViewCreated(v);
		}
	}
	
	protected abstract void onServerViewCreated(View v);

	

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if(server != null)
			onServerActivityCreated();
	}

	protected abstract void onServerActivityCreated();
	
	
	@Override
	public final void onDetach() {
		super.onDetach();
		
		if(server != null) {
			onServerDetach();
		}
	}

	protected void onServerDetach() {};
	
	
	@Override
	public final void onDestroy() {
		super.onDestroy();

		if(server != null) {
			onServerDestroy();
		}
	}

	protected abstract void onServerDestroy();
	

}
