/*
 * Gives display names for darts games: the type's static description, or the app name when the
 * package carries no darts type.
 */
package com.galvotix.darts;

import android.content.Context;

import com.galvotix.darts.game.DartType;
import com.galvotix.lib.DartGameExtraPkg;
import com.zallevia.mpclient.GameExtraPkg;
import com.zallevia.mpclient.activity.Navigator;

/**
 * Names of the darts game types, for highscores and the online screens.
 */
public class GameTypeTextProvider implements Navigator {

	public String getTypeName(DartType type, Context context) {
		return type.getDescrStatic();
	}

	@Override
	public String getGameName(Context context, GameExtraPkg extraPkg) {
		// Both a foreign package type and a null type take the fallback.
		if (extraPkg instanceof DartGameExtraPkg && ((DartGameExtraPkg) extraPkg).mDartType != null)
			return getTypeName(((DartGameExtraPkg) extraPkg).mDartType, context);
		return context.getString(R.string.app_name);
	}
}
