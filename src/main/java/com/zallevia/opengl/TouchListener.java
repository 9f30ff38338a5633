package com.zallevia.opengl;

import android.view.MotionEvent;

/**
 * Receives the touches of a GLRendererSurfaceView; returning true on DOWN keeps the gesture.
 */
public interface TouchListener {
	/**
	 * Returning false on DOWN gives up the rest of the gesture.
	 */
	public boolean handleTouch(MotionEvent event);
}
