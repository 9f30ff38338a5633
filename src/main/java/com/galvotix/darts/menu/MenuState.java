/*
 * Names the two menu states, home and single player.
 */
package com.galvotix.darts.menu;

public enum MenuState {
	HOME, SINGLEPLAYER
}
