package com.galvotix.darts.highscore;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.zallevia.mpclient.PlayerInfo;
import com.zallevia.mpclient.cache.MultiplayerServer;
import com.zallevia.mpclient.list.ReaderEntryAdapter;
import com.galvotix.darts.R;

/**
 * The server's highscore list of a game: its players in the server's order, with their rating.
 */
public class OnlineHighscoreAdapter extends ReaderEntryAdapter<PlayerInfo> {
	/** Server lists from -100 down hold highscores: -100 minus the game id. */
	private static final long LIST_HIGHSCORE = -100;

	public OnlineHighscoreAdapter(HighscoreOnlineFragment fragment, MultiplayerServer server, Handler handler, long gameId) {
		// List id example: game id 3 gives -100 - 3 = -103.
		super(fragment.getActivity(), server, handler, LIST_HIGHSCORE - gameId);
		register();
	}

	@Override
	public int getItemLayout() {
		return R.layout.listrow_game_highscore;
	}

	@Override
	public void bindView(PlayerInfo entry, View row) {
		((TextView) row.findViewById(R.id.name)).setText(entry.mPlayerName);
		((TextView) row.findViewById(R.id.rating)).setText("" + entry.mRating);
	}
}
