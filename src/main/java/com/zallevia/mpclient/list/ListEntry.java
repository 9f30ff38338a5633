package com.zallevia.mpclient.list;

/**
 * An entry of a server list (player, game, mail, game room).
 */
public interface ListEntry extends Identifiable {
}
