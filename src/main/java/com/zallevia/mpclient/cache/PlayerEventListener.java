package com.zallevia.mpclient.cache;

/**
 * Challenge events; onChallenged returns true when the challenge was taken.
 */
public interface PlayerEventListener {
	/**
	 * The default false reports the challenge as not taken.
	 */
	default boolean onChallenged(long challengerId, String challengerName, String message) {
		return false;
	}

	default void onChallengeCancelled(long playerId) {
	}

	/** The challenged player denied this client's challenge ("chal:denied"). */
	default void onChallengeDenied(long playerId) {
	}

	/**
	 * The default false reports the action as not handled.
	 */
	default boolean onPlayerAction(long playerId, String connectionId, String action) {
		return false;
	}
}
