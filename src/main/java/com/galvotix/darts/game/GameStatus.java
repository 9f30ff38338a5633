/*
 * Game phases; DartGame switches to MOVING in throwAt and back to AIM in onHit. byInt returns null
 * for unknown ids.
 */
package com.galvotix.darts.game;

public enum GameStatus {
	  LOADING(0)
	, AIM(1)
	, MOVING(2)
	, ENDED(3);
	private final int id;
	
	private GameStatus(int id) {
		this.id = id;
	}
	public int toInt() {
		return id;
	}
	
	public static GameStatus byInt(int id) {
		for (GameStatus t : values())
			if (t.toInt() == id)
				return t;
		return null;
	}
}
