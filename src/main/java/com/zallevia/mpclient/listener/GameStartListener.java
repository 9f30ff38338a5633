package com.zallevia.mpclient.listener;

import com.zallevia.mpclient.GameStartPkg2;

/**
 * A screen that may take a game start itself; true when it did.
 */
public interface GameStartListener {

	boolean onGameStart(GameStartPkg2 startPkg);
}
