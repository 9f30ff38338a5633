package com.galvotix.darts.gameview;

import com.galvotix.darts.R;

/**
 * Chooses the textures of the game view for a view width in pixels. One size of each is
 * shipped, so every width gets the same drawable.
 */
public class DartboardResources {

	/**
	 * The width and height arguments do not change the result, so callers may pass any value.
	 */
	public static int getDartboardResId(int viewWidth) {
		return R.drawable.dartboard_tex;
	}

	public static int getWoodPatternResId(int viewWidth) {
		return R.drawable.wood_pattern;
	}

	public static int getAimResId(int viewWidth) {
		return R.drawable.aim_marker;
	}

	public static int getAvatarBgPl1ResId(int viewHeight) {
		return R.drawable.avatar_bg_pl1;
	}

	public static int getAvatarBgPl2ResId(int viewHeight) {
		return R.drawable.avatar_bg_pl2;
	}
}
