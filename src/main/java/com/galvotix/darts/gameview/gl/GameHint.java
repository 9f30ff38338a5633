/*
 * Hints for the game view; toInt returns the declaration position.
 */
package com.galvotix.darts.gameview.gl;

public enum GameHint {
	DOUBLE_IN, DOUBLE_OUT, SCORE_HIGHER;

	public final int toInt() {
		GameHint[] v = values();
		for (int i = 0; i < v.length; i++)
			if (v[i] == this)
				return i;
		return -1;
	}
}
