/*
 * Base for game-specific option panels; subclasses supply the extra package placed in a
 * room-create request.
 */
package com.zallevia.mpclient.activity.room;

import com.zallevia.mpclient.GameExtraPkg;
import com.zallevia.mpclient.activity.ServerFragment;

public abstract class GameExtraFragment extends ServerFragment {

    public abstract GameExtraPkg getExtraPkg();

}
