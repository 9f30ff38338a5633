package com.zallevia.mpclient.activity.lobby;

import com.zallevia.mpclient.LobbyRoom;

/**
 * LobbyHeaderFragment: a room was joined; ends the loading dialog and shows the room as chosen.
 */
class SelectServerTask implements Runnable {

	private final LobbyHeaderFragment header;
	private final long id;

	SelectServerTask(LobbyHeaderFragment header, long id) {
		this.header = header;
		this.id = id;
	}

	@Override
	public void run() {
		header.loadingDialog.dismiss();
		// Kept even when no list has arrived yet, so UpdateServersTask can select the room later.
		header.retainFragment.setSelectedId(id);
		LobbyRoom[] rooms = header.retainFragment.getServers();
		// rooms is null until a room list arrives; in that case only the id is kept.
		for (int i = 0; rooms != null && i < rooms.length; i++) {
			if (rooms[i].mRoomId == id) {
				header.serverSelector.setSelected(i);
			}
		}
	}
}
