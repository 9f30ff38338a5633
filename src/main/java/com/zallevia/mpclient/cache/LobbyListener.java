/*
 * Receives lobby room lists; the room-joined callback is optional and does nothing by default.
 */
package com.zallevia.mpclient.cache;

import com.zallevia.mpclient.LobbyRoom;

public interface LobbyListener {

    void onRoomList(LobbyRoom[] rooms);

    default void onLobbyRoomJoined(long roomId) {
    }
}
