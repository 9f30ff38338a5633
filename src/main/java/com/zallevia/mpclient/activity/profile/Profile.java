/*
 * Activity that shows one player's profile through three fragments defined in its layout. The
 * "playerid" extra is handed to the player-info, games and info fragments before a profile request
 * goes to the server, so their listeners know which answers to accept. Results from launched
 * screens go first to the player-info fragment and are then handled here: code 5 sends a report
 * text, and code 2 sends a new description and shows it in the info fragment.
 */
package com.zallevia.mpclient.activity.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.zallevia.mpclient.R;
import com.zallevia.mpclient.activity.PopupList;
import com.zallevia.mpclient.activity.ServerActivity;
import com.zallevia.mpclient.activity.mail.MailEditorActivity;
import com.zallevia.mpclient.log.ClientLog;

public class Profile extends ServerActivity implements View.OnClickListener {

	private ProfileInfoFragment infoFragment;
	private ProfilePlayerInfoFragment playerInfoFragment;
	
	private View mailButton;
		
	private PopupList pendingRequest;
	private long playerId;	
	
	@Override
	protected void onServerCreate(Bundle savedInstanceState) {
		
		// A missing extra gives -1, which the games fragment treats as no player and so skips its
		// requests.
		playerId = getIntent().getLongExtra("playerid", -1);		
		
		fragmentManager = getSupportFragmentManager();
		playerInfoFragment = (ProfilePlayerInfoFragment)fragmentManager.findFragmentById(R.id.frag_player_info);
		
		playerInfoFragment.setPlayerId(playerId);
		
		// The games fragment is optional in the layout, so it is the only one checked for null.
		ProfileGamesFragment playerGamesFragment = (ProfileGamesFragment)fragmentManager.findFragmentById(R.id.frag_profile_games);				
		
		if(playerGamesFragment != null) {
			playerGamesFragment.setPlayerId(playerId);
		}
		
		infoFragment = (ProfileInfoFragment)fragmentManager.findFragmentById(R.id.frag_profile_info);
		infoFragment.setPlayerId(playerId);
		
		// Requested after the ids are set, so that the info fragment can match the answer's player
		// id.
		server.requestProfile(playerId);	
						
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean handled;
		
		// The hardware menu key opens the player-info fragment's menu instead of the default key
		// handling.
		if(keyCode == KeyEvent.KEYCODE_MENU) {
			
			playerInfoFragment.showMoreMenu();
			
			handled = true;			
			
		} else {		
			handled = super.onKeyDown(keyCode, event);
		}
			
		return handled;
	}
	
	@Override
	public void onClick(View view) {
		if(view == mailButton) {
			MailEditorActivity.startNew(this, 6, playerId);
		}
	}
	
	@Override
	protected void onServerDestroy() {
		if(pendingRequest != null) {
			pendingRequest.dismiss();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Forwarded for every result, cancelled ones included, before this activity checks its own
		// codes.
		playerInfoFragment.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == RESULT_OK) {
			
			if(requestCode == 5) {
				
				String reportText = data.getStringExtra("text");				
				
				server.reportPlayer(playerId, 0, reportText);				
				Toast.makeText(self, getResources().getString(R.string.report_sent), Toast.LENGTH_LONG).show();
				
			}
			
			if(requestCode == 2) { //request description
				
				String descr = data.getStringExtra("text");
				ClientLog.info("Profile: set descr " + descr);
				server.setDescription(descr);
				
				// Shown through showDescription, which strips newlines and filters banned words
				// before display.
				infoFragment.showDescription(descr);
				
			}
				
		}
	}
	

	
	@Override
	protected int getContentLayoutId() {
		return R.layout.profile;
	}
	
	/**
	 * Returns the text the info fragment currently shows, which is already filtered.
	 */
	public String getDescription() {
		return infoFragment.getDescription();
	}
	
	public static void launch(Activity activity, long playerId) {
		
		Intent intent = new Intent(activity, Profile.class);
		intent.putExtra("ud", System.currentTimeMillis());
		
		intent.putExtra("playerid", playerId);
		
		activity.startActivity(intent);
	}
	
}
