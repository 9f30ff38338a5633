package com.galvotix.darts.gameview;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the game screens (GameActSP, GameActMP). Only what the screens override so far; the
 * single player issue brings the game view.
 */
public abstract class GameActivity extends Activity {

	public abstract void restoreState(Bundle savedInstanceState);

	public abstract void onGameFinish();
}
