/*
 * A single-player game screen that keeps GameActivity's behaviour, with nothing to restore and no
 * extra work when the game finishes.
 */
package com.galvotix.darts.gameview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class GameActSP extends GameActivity {


    @Override
    public void restoreState(Bundle savedInstanceState) {
        // nothing to restore..
    }

    @Override
    public void onGameFinish() {
    }


    public static Intent createIntent(Activity activity) {
        return new Intent(activity, GameActSP.class);
    }

}
