/*
 * Ways a game can end, each with an int id; byInt returns null for unknown ids.
 */
package com.galvotix.darts.game;

public enum GameEnd {
	  OPPONENT_LEFT(0)
	, AIM(1)
	, THROW(2)
	, ENDED(3);

	private final int id;
	
	private GameEnd(int id) {
		this.id = id;
	}
	public int toInt() {
		return id;
	}
	
	public static GameEnd byInt(int id) {
		for (GameEnd t : values())
			if (t.toInt() == id)
				return t;
		return null;
	}
}
