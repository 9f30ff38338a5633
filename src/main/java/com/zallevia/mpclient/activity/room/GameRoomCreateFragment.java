/*
 * Server fragment base whose subclasses must supply a GameExtraPkg through getExtraPkg.
 */
package com.zallevia.mpclient.activity.room;

import com.zallevia.mpclient.GameExtraPkg;
import com.zallevia.mpclient.activity.ServerFragment;

public abstract class GameRoomCreateFragment extends ServerFragment {

  public abstract GameExtraPkg getExtraPkg();

}
