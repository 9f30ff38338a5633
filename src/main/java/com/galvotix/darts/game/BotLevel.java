/*
 * Bot difficulty levels, each with an id and the factor BotPlayer multiplies its random power
 * offset by, so a lower factor means steadier throws.
 */
package com.galvotix.darts.game;

public enum BotLevel {
	  EASY(0, 0.70f)
	, MEDIUM(1, 0.52f)
	, HARD(2, 0.15f);

	private final int mId;
	private final float mFact;
	
	private BotLevel(int id, float fact) {
		mId = id;
		mFact = fact;
	}
	public int toInt() {
		return mId;
	}
	public float getFact() {
		return mFact;
	}
	
	public static BotLevel byInt(int id) {
		for (BotLevel t : values())
			if (t.toInt() == id)
				return t;
		
		return null;
	}
}
