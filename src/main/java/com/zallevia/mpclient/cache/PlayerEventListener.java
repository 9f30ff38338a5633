package com.zallevia.mpclient.cache;

/**
 * Challenge events; onChallengeRequest returns true when the challenge was taken. The screens
 * implement it as onChallenged.
 */
public interface PlayerEventListener {
	default boolean onChallengeRequest(long challengerId, String challengerName, String message) {
		return onChallenged(challengerId, challengerName, message);
	}

	default boolean onChallenged(long challengerId, String challengerName, String message) {
		return false;
	}

	default void onChallengeCancelled(long playerId) {
	}

	/** The challenged player denied this client's challenge ("chal:denied"). */
	default void onChallengeDenied(long playerId) {
	}

	default boolean onPlayerAction(long playerId, String connectionId, String action) {
		return false;
	}
}
