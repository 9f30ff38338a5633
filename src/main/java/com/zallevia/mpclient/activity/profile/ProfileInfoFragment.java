/*
 * Fragment that fills the profile's text fields for one player. It registers with the server for
 * profile packages and with the player cache for rating and status changes. It ignores any event
 * whose player id differs from the one given to setPlayerId, and posts every view change through
 * the handler. onProfileInfo fills the played count, rating, description, dates, ranks and win
 * rate. Profile also calls showDescription after the description is edited.
 */
package com.zallevia.mpclient.activity.profile;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.zallevia.general.DateUtils;
import com.zallevia.mpclient.Enums;
import com.zallevia.mpclient.MPConfig;
import com.zallevia.mpclient.ProfileInfoPkg;
import com.zallevia.mpclient.R;
import com.zallevia.mpclient.SetNameResult;
import com.zallevia.mpclient.activity.ServerFragment;
import com.zallevia.mpclient.cache.PlayerDataCache;
import com.zallevia.mpclient.cache.PlayerListener;
import com.zallevia.mpclient.cache.PlayerUpdateListener;
import com.zallevia.mpclient.cache.ProfileListener;
import com.zallevia.mpclient.log.ClientLog;
import com.galvotix.lib.util.WordFilter;
import com.galvotix.socket.StringEncoder;

public class ProfileInfoFragment extends ServerFragment implements PlayerListener, PlayerUpdateListener, ProfileListener {

	private TextView descrText;
	
	private TextView statusText;
	private TextView playedText;
	private TextView ratingText;
	private TextView joinedText;
	private TextView lastSeenText;	
	private TextView rankText;
	private TextView rankMaxText;	
	private TextView winText;
	
	private Profile profileActivity;
	
	/**
	 * Stays at -1 until setPlayerId is called; every update below compares against it and drops
	 * events for other ids.
	 */
	private long playerId = -1;

	private PlayerDataCache playerSource;
	
	@Override
	protected int getLayoutId() {
		return R.layout.frag_profile_info;
	}	
	
	@Override
	protected void onServerViewCreated(View view) {
		profileActivity = (Profile)getActivity();
		
		playerSource = server.getPlayerCache();
		
		// Both registrations are undone in onServerDestroy.
		server.addProfileListener(this);		
		playerSource.addListener(this);
		
		descrText = (TextView) view.findViewById(R.id.txt_descr);
				
		statusText = (TextView) view.findViewById(R.id.txt_profile_status);
		playedText = (TextView) view.findViewById(R.id.txt_profile_played);
		ratingText = (TextView) view.findViewById(R.id.txt_profile_rating);		
		rankText = (TextView) view.findViewById(R.id.txt_profile_rank);
		rankMaxText = (TextView) view.findViewById(R.id.txt_profile_rank_max);		
		winText = (TextView) view.findViewById(R.id.txt_profile_win);
		joinedText = (TextView) view.findViewById(R.id.txt_profile_joined);
		lastSeenText = (TextView) view.findViewById(R.id.txt_profile_lastseen);

	}

	@Override
	protected void onServerActivityCreated() {		
		// Shows the cached status right away when the cache knows it, instead of waiting for the
		// next change.
		if(playerId >= 0) {
			Enums.PlayerStatus status = playerSource.getStatus(playerId);
			if(status != null) {
				updatePlayerStatus(playerId, status);
			}
		}		
	}
	
	@Override
	protected void onServerDestroy() {
		server.removeProfileListener(this);
		
		playerSource.removeListener(this);
	}
	
	public void setPlayerId(long playerId) {
		this.playerId = playerId;		
	}
	
	public String getDescription() {
		return descrText.getText().toString();
	}

	@Override
	public void updatePlayerAvatar(long idPlayer, Bitmap avatar) { }
	
	@Override
	public void updatePlayerIcon(long idPlayer, Bitmap icon) { }
	
	@Override
	public void updatePlayerValue(long idPlayer, final int rating) {
		
		if(idPlayer == playerId) {
			handler.post(new Runnable() {
				public void run() {		
					ratingText.setText("" + rating);	
				}
			});
		}
	}
	
	@Override
	public void updatePlayerName(long idPlayer, String name) { }

	@Override
	public void updatePlayerStatus(long idPlayer, final Enums.PlayerStatus status) {
		
		if(playerId == idPlayer) {
			handler.post(new Runnable() {
				public void run() {		
					statusText.setText(status.toString());	
				}
			});
			
		}
	}

	@Override
	public void onProfileInfo(final ProfileInfoPkg info) {

		if(info.mIdPlayer == playerId) {

			ClientLog.info("ProfileInfo: pkg received");

			handler.post(new Runnable() {
				public void run() {										

					// The total is games won plus games lost, and it also feeds the win rate
					// below.
					int tot = info.mGamesLost + info.mGamesWon;

					playedText.setText("" + tot);
			
					// The rating comes from the cache, not from the package. A negative value
					// leaves the field unchanged, and updatePlayerValue posts the change through
					// the handler once more.
					int rating = server.getPlayerCache().getRating(playerId);				
					if(rating >= 0) {
						updatePlayerValue(playerId, rating);
					}
					
					// Empty text and the literal string "null" are treated like a missing
					// description, so the field keeps what it showed before.
					if(info.mDescr != null && info.mDescr.length() > 0 && !info.mDescr.equals("null")) {							
						showDescription(info.mDescr);
					}
					
					joinedText.setText(DateUtils.formatDateTime(info.mTsJoined));
					lastSeenText.setText(DateUtils.formatDateTime(info.mTsLast));

					rankText.setText("" + info.mRank);
					rankMaxText.setText("" + info.mRankMax);
					
					// Float division, then truncated by the long cast. 2 wins in 3 games gives
					// 66.67 and shows 66%. With no games, 0/0 is NaN, which casts to 0 and shows
					// 0%.
					float percent = (float)info.mGamesWon / tot * 100;						
					winText.setText(((long)percent) + "%");

				}
			});
			
		}
	}
		
	public void showDescription(String descr) {		
						
		// Newlines are removed before the banned-word filter runs, so the field shows a single
		// line, and getDescription returns this filtered text.
		descr = StringEncoder.stripNewlines(descr);
			
		descr = WordFilter.filter(MPConfig.WORDS_BANNED, descr);					
		descrText.setText(descr);
		
	}
	
	@Override
	public void onPlayerUpdate(long ts, long value) {
		
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onSetName(SetNameResult result) {
	}
	
}
