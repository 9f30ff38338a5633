package com.zallevia.mpclient.cache;

/**
 * Challenge events; onChallengeRequest returns true when the challenge was taken.
 */
public interface PlayerEventListener {
	boolean onChallengeRequest(long challengerId, String challengerName, String message);

	void onChallengeCancelled(long playerId);
}
