package com.zallevia.mpclient.activity;

import android.content.Context;

import com.zallevia.mpclient.GameExtraPkg;

/**
 * Supplied by the app: the texts it shows for its own games.
 */
public interface Navigator {
	String getGameName(Context context, GameExtraPkg extraPkg);

	/**
	 * By default the description is just the game name.
	 */
	default String getDescription(Context context, GameExtraPkg extraPkg) {
		return getGameName(context, extraPkg);
	}
}
