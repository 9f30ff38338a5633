package com.galvotix.darts.menu;

/**
 * Told by a MenuSelector after each change; the new index is read through getPosition.
 */
public interface SelectListener {
	/**
	 * No index is passed, so the listener reads the new one through getPosition.
	 */
	public void onSelect();
}
