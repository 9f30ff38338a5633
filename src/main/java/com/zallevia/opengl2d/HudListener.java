package com.zallevia.opengl2d;

/**
 * Told when a HUD button is pressed and released.
 */
public interface HudListener {
	/**
	 * Called once per press and once per release, from press and unpress.
	 */
	public void onButtonPressed(HudButton button);
	public void onButtonReleased(HudButton button);
}
