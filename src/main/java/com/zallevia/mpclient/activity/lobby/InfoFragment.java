/*
 * Shows the local player's name, rating and avatar, the server's player and game counters, and the
 * players of the joined room. onServerViewCreated registers with the server and the player cache,
 * and onServerDetach removes those registrations. Every update callback posts a small Runnable to
 * the handler, and the Runnable writes the view. Player events are filtered on the local guid, so
 * only the logged-in player's data reaches the name, rating and avatar views.
 */
package com.zallevia.mpclient.activity.lobby;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallevia.mpclient.Enums.PlayerStatus;
import com.zallevia.mpclient.PlayerInfo;
import com.zallevia.mpclient.ProfileInfoPkg;
import com.zallevia.mpclient.SetNameResult;
import com.zallevia.mpclient.activity.ServerFragment;
import com.zallevia.mpclient.cache.MultiplayerServer;
import com.zallevia.mpclient.list.ReaderEntryAdapter;
import com.zallevia.mpclient.cache.PlayerListener;
import com.zallevia.mpclient.cache.PlayerDataCache;
import com.zallevia.mpclient.cache.ProfileListener;
import com.zallevia.mpclient.cache.StatusListener;
import com.zallevia.mpclient.R;

/** Displays info of the logged in player and the server. */
public class InfoFragment extends ServerFragment implements PlayerListener, ProfileListener, StatusListener {

	TextView onlineText, playingText, chattingText;
	TextView playedText, runningText;
	TextView rankText, nameText, ratingText;
	ImageView avatar;
	private ListView playerList;
	InfoPlayerAdapter adapter;
	private PlayerDataCache playerCache;

	public InfoFragment() {}

	@Override
	protected final int getLayoutId() {
		return R.layout.frag_info;
	}

	@Override
	protected final void onServerViewCreated(View view) {
		// The cache must be set before the listener registrations below, since release removes
		// this listener from it.
		playerCache = server.getPlayerCache();
		onlineText = (TextView) view.findViewById(R.id.txt_players_online);
		playingText = (TextView) view.findViewById(R.id.txt_players_playing);
		chattingText = (TextView) view.findViewById(R.id.txt_players_chatting);
		playedText = (TextView) view.findViewById(R.id.txt_games_played);
		runningText = (TextView) view.findViewById(R.id.txt_games_running);
		rankText = (TextView) view.findViewById(R.id.txt_rank);
		ratingText = (TextView) view.findViewById(R.id.txt_rating);
		nameText = (TextView) view.findViewById(R.id.txt_name);
		avatar = (ImageView) view.findViewById(R.id.img_avatar);
		server.addListener((StatusListener)this);
		server.addProfileListener(this);
		playerCache.addListener(this);
		// A name that is not cached leaves the layout text in place until updatePlayerName
		// delivers it.
		final String name = playerCache.getName(server.getLocalGuid());
		if (name != null) {
			nameText.setText(name);
		}
		final int rating = playerCache.getRating(server.getLocalGuid());
		// A rating of 0 or less counts as unknown and triggers a profile request, whose answer
		// comes back through onProfileInfo. For example, 1500 is shown at once as "1500", while 0
		// leaves the text unchanged and asks the server.
		if (rating > 0) {
			ratingText.setText("" + rating);
		}
		else {
			server.requestProfile(server.getLocalGuid());
		}
		playerList = (ListView) view.findViewById(R.id.list);
		// The adapter reads server.getJoinedRoomId() when it is built, so it lists the room that
		// is joined at this moment.
		adapter = new InfoPlayerAdapter(this, server, handler);
		playerList.setAdapter(adapter);
		playerList.setOnItemClickListener(new PlayerItemClickListener(this));
	}

	@Override
	protected final void onServerDetach() {
		// Undoes the three registrations made in onServerViewCreated, then releases the adapter.
		server.removeListener((StatusListener)this);
		server.removeProfileListener(this);
		playerCache.removeListener(this);
		adapter.destroy();
	}

	@Override
	public final void updatePlayerName(final long playerId, final String name) {
		if (playerId == server.getLocalGuid()) {
			// The view is not set directly; the update is posted so the TextView is only touched
			// from the handler's thread.
			handler.post(new NameUpdateTask(this, name));
		}
	}

	@Override
	public final void updatePlayerValue(final long playerId, final int rank) {
		if (playerId == server.getLocalGuid()) {
			// The value passed as rank is written into the rating text.
			handler.post(new RankUpdateTask(this, rank));
		}
	}

	@Override
	public final void updatePlayerIcon(final long playerId, final Bitmap bmp) {}

	@Override
	public final void updatePlayerAvatar(final long playerId, final Bitmap bmp) {
		if (playerId == server.getLocalGuid()) {
			handler.post(new AvatarUpdateTask(this, bmp));
		}
	}

	@Override
	public final void updatePlayerStatus(final long playerId, final PlayerStatus status) {}

	@Override
	public final void onSetName(final SetNameResult result) {}

	@Override
	public final void onProfileInfo(final ProfileInfoPkg result) {
		// Profile answers for other players are dropped.
		if (result.mIdPlayer == server.getLocalGuid()) {
			handler.post(new ProfileUpdateTask(this, result));
		}
	}

	@Override
	public final void onPlayersOnline(final int count) {
		handler.post(new OnlineCountTask(this, count));
	}

	public final void onPlayerRemoved(final long id) {
		handler.post(new PlayerRemovedTask(this, id));
	}

	@Override
	protected final void onServerActivityCreated() {}

	@Override
	protected final void onServerDestroy() {}

	@Override
	public final void onPlayersPlaying(int count) {
		handler.post(new PlayingCountTask(this, count));
	}

	@Override
	public final void onGamesPlayed(long count) {
		// The long count is narrowed to int, so values above Integer.MAX_VALUE wrap. For example,
		// 2147483648 becomes -2147483648.
		handler.post(new GamesPlayedTask(this, (int) count));
	}

	@Override
	public final void onPlayersChatting(int count) {}

	@Override
	public final void onGamesRunning(int count) {
		handler.post(new GamesRunningTask(this, count));
	}


	/** The players of the joined lobby room. */
	static class InfoPlayerAdapter extends ReaderEntryAdapter<PlayerInfo> {
		/**
		 * The room id is taken from the server at construction time. register() runs after the
		 * super constructor has returned.
		 */
		InfoPlayerAdapter(InfoFragment fragment, MultiplayerServer server, Handler handler) {
			super(fragment.getActivity(), server, handler, server.getJoinedRoomId());
			register();
		}

		@Override
		public int getItemLayout() {
			return R.layout.listrow_player_lobby;
		}

		@Override
		public void bindView(PlayerInfo entry, View row) {
			((TextView) row.findViewById(R.id.name)).setText(entry.mPlayerName);
			((TextView) row.findViewById(R.id.rating)).setText("" + entry.mRating);
		}
	}

	/** A tap on a player opens the player menu. */
	static class PlayerItemClickListener implements AdapterView.OnItemClickListener {
		private final InfoFragment fragment;

		PlayerItemClickListener(InfoFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// getEntry can return null for the tapped position, and then the tap is ignored.
			PlayerInfo info = fragment.adapter.getEntry(position);
			if (info != null)
				PlayerItem.showLongPressMenu(fragment.activity, view, fragment.server, info.mPlayerName, info.mPlayerId, PlayerItem.PlayerLongclickItem.ITEMS_STD);
		}
	}

	/** Sets one text of the fragment on the UI thread. */
	static class TextTask implements Runnable {
		private final TextView view;
		private final String text;

		/**
		 * Keeps a reference to the view and a fixed text. run only assigns that text, so the value
		 * shown is the one captured when the task was posted.
		 */
		TextTask(TextView view, String text) {
			this.view = view;
			this.text = text;
		}

		@Override
		public void run() {
			view.setText(text);
		}
	}

	static class NameUpdateTask extends TextTask {
		NameUpdateTask(InfoFragment f, String name) {
			super(f.nameText, name);
		}
	}

	static class RankUpdateTask extends TextTask {
		RankUpdateTask(InfoFragment f, int rank) {
			super(f.ratingText, "" + rank);
		}
	}

	static class OnlineCountTask extends TextTask {
		OnlineCountTask(InfoFragment f, int count) {
			super(f.onlineText, "" + count);
		}
	}

	static class PlayingCountTask extends TextTask {
		PlayingCountTask(InfoFragment f, int count) {
			super(f.playingText, "" + count);
		}
	}

	static class GamesPlayedTask extends TextTask {
		GamesPlayedTask(InfoFragment f, int count) {
			super(f.playedText, "" + count);
		}
	}

	static class GamesRunningTask extends TextTask {
		GamesRunningTask(InfoFragment f, int count) {
			super(f.runningText, "" + count);
		}
	}

	static class ProfileUpdateTask extends TextTask {
		ProfileUpdateTask(InfoFragment f, ProfileInfoPkg profile) {
			// The profile's mRank goes into the rating view, the same view RankUpdateTask writes.
			super(f.ratingText, "" + profile.mRank);
		}
	}

	static class AvatarUpdateTask implements Runnable {
		private final InfoFragment fragment;
		private final Bitmap bmp;

		AvatarUpdateTask(InfoFragment fragment, Bitmap bmp) {
			this.fragment = fragment;
			this.bmp = bmp;
		}

		@Override
		public void run() {
			fragment.avatar.setImageBitmap(bmp);
		}
	}

	/** A removed player leaves the list at its next refresh. */
	static class PlayerRemovedTask implements Runnable {
		private final InfoFragment fragment;

		/**
		 * The id is not kept. run refreshes the whole adapter, which then rereads its entries.
		 */
		PlayerRemovedTask(InfoFragment fragment, long id) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			fragment.adapter.notifyDataSetChanged();
		}
	}
}
