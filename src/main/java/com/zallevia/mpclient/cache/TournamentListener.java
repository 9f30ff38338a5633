package com.zallevia.mpclient.cache;

/**
 * The tournament screen's names for the server's tournament messages (handed on by the
 * CommandListener that MultiplayerServer.addListener makes for it): the joined count (t:joined), a
 * cancel to confirm (t:cancel) and a status (t:stat: place, round, message).
 */
public interface TournamentListener {

	void onTournamentUpdated();

	/**
	 * The round from t:stat arrives in score.
	 */
	void onScoreUpdated(int place, int score, String msg);

	void onLeaveRequested();
}
