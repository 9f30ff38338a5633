package com.zallevia.mpclient;

import java.io.Serializable;

/** The game's own options, handed with a game room. */
public class GameExtraPkg implements Serializable {
}
