package com.zallevia.mpclient.activity.lobby;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallevia.mpclient.Enums.PlayerStatus;
import com.zallevia.mpclient.ProfilePkg;
import com.zallevia.mpclient.SetNameResult;
import com.zallevia.mpclient.activity.ServerFragment;
import com.zallevia.mpclient.list.EntryAdapter;
import com.zallevia.mpclient.server.ChanListener;
import com.zallevia.mpclient.server.ChannelManager;
import com.zallevia.mpclient.server.PlayerListener;
import com.zallevia.mpclient.server.ServerListener2;
import com.galvotix.darts.R;

/** Displays info of the logged in player and the server. */
public class InfoFragment extends ServerFragment implements ChanListener, PlayerListener, ServerListener2 {

	TextView onlineText, playingText, chattingText;
	TextView playedText, runningText;
	TextView rankText, nameText, ratingText;
	ImageView avatar;
	private ListView playerList;
	EntryAdapter adapter;
	private ChannelManager session;

	public InfoFragment() {}

	@Override
	protected final int getLayoutId() {
		return R.layout.frag_info;
	}

	@Override
	protected final void initViews(View view) {
		// The session must be set before the listener registrations below, since release removes
		// this listener from it.
		session = server.getChannelManager();
		onlineText = (TextView) view.findViewById(R.id.txt_mp_players_online);
		playingText = (TextView) view.findViewById(R.id.txt_mp_players_playing);
		chattingText = (TextView) view.findViewById(R.id.txt_mp_players_chatting);
		playedText = (TextView) view.findViewById(R.id.txt_mp_games_played);
		runningText = (TextView) view.findViewById(R.id.txt_mp_games_running);
		rankText = (TextView) view.findViewById(R.id.txt_rank);
		ratingText = (TextView) view.findViewById(R.id.txt_rating);
		nameText = (TextView) view.findViewById(R.id.txt_name);
		avatar = (ImageView) view.findViewById(R.id.img_avatar);
		// Casts pick the addListener overload, as this class implements several listener
		// interfaces.
		server.addListener((ServerListener2)this);
		server.addListener((PlayerListener)this);
		session.addListener(this);
		final String name = session.getName(server.getPlayerId());
		if (name != null) {
			nameText.setText(name);
		}
		final int rating = session.getRating(server.getPlayerId());
		// A rating of zero or less is treated as not yet known, so the profile is requested and
		// shown later through onProfileLoaded.
		if (rating > 0) {
			ratingText.setText("" + rating);
		}
		else {
			server.requestProfile(server.getPlayerId());
		}
		playerList = (ListView) view.findViewById(R.id.list);
		adapter = new InfoPlayerAdapter(this, server, handler);
		playerList.setAdapter(adapter);
		playerList.setOnItemClickListener(new PlayerItemClickListener(this));
	}

	@Override
	protected final void release() {
		server.removeListener((ServerListener2)this);
		server.removeListener((PlayerListener)this);
		session.removeListener(this);
		adapter.dispose();
	}

	/**
	 * Server callbacks may come off the UI thread, so view updates are posted to the handler; only
	 * events for the logged-in player are shown.
	 */
	@Override
	public final void onNameChanged(final long playerId, final String name) {
		if (playerId == server.getPlayerId()) {
			handler.post(new NameUpdateTask(this, name));
		}
	}

	@Override
	public final void onRankChanged(final long playerId, final int rank) {
		if (playerId == server.getPlayerId()) {
			handler.post(new RankUpdateTask(this, rank));
		}
	}

	@Override
	public final void onAvatarChanged(final long playerId, final Bitmap bmp) {
		if (playerId == server.getPlayerId()) {
			handler.post(new AvatarUpdateTask(this, bmp));
		}
	}

	@Override
	public final void onStatusChanged(final long playerId, final PlayerStatus status) {}

	@Override
	public final void onSetNameResult(final SetNameResult result) {}

	@Override
	public final void onProfileLoaded(final ProfilePkg result) {
		if (result.mIdPlayer == server.getPlayerId()) {
			handler.post(new ProfileUpdateTask(this, result));
		}
	}

	@Override
	public final void onOnlineCountChanged(final int count) {
		handler.post(new OnlineCountTask(this, count));
	}

	/**
	 * Posted for every removed player, not filtered by the logged-in id.
	 */
	@Override
	public final void onPlayerRemoved(final long id) {
		handler.post(new PlayerRemovedTask(this, id));
	}

	@Override
	protected final void loadData() {}

	@Override
	public final void onPlayingCountChanged(int count) {
		handler.post(new PlayingCountTask(this, count));
	}

	@Override
	public final void onGamesPlayedChanged(int count) {
		handler.post(new GamesPlayedTask(this, count));
	}

	@Override
	public final void onGamesRunningChanged(int count) {
		handler.post(new GamesRunningTask(this, count));
	}

}
