/*
 * Game modes with a numeric id and a display label; byInt maps an id back to its mode, or gives
 * null when none matches.
 */
package com.galvotix.darts.game;

public enum DartType {
	  M301(0, "301")
	, M501(1, "501")
	, CRICKET(2, "Cricket")
	, ATC(3, "ATC");
		
	private final int mId;
	private final String mDescrStatic;
	
	private DartType(int id, String descr) {
		mId = id;
		mDescrStatic = descr;
	}
	
	public int toInt() {
		return mId;
	}
	public static DartType byInt(int id) {
		for (DartType m : values())
			if (m.toInt() == id)
				return m;
		return null;
	}
	
	public String getDescrStatic() {
		return mDescrStatic;
	}
}
