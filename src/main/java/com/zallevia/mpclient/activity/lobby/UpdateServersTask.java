package com.zallevia.mpclient.activity.lobby;

import com.galvotix.darts.R;
import com.zallevia.mpclient.LobbyRoom;

/**
 * LobbyHeaderFragment: the room list came; keeps it in the retained fragment and offers it in the
 * server chooser.
 */
class UpdateServersTask implements Runnable {

	private final LobbyHeaderFragment header;
	private final LobbyRoom[] rooms;

	UpdateServersTask(LobbyHeaderFragment header, LobbyRoom[] rooms) {
		this.header = header;
		this.rooms = rooms;
	}

	@Override
	public void run() {
		// Stored first so a later SelectServerTask can find the joined room's index.
		header.retainFragment.setServers(rooms);
		String[] labels = new String[rooms.length];
		for (int i = 0; i < rooms.length; i++) {
			labels[i] = header.getString(R.string.lobby_room, rooms[i].mRoomId);
		}
		// The same labels are passed as both arrays.
		header.serverSelector.setItems(labels, labels);
		// Restores the remembered room. When no id matches, setSelected is not called.
		for (int i = 0; i < rooms.length; i++) {
			if (rooms[i].mRoomId == header.retainFragment.getSelectedId()) {
				header.serverSelector.setSelected(i);
			}
		}
	}
}
