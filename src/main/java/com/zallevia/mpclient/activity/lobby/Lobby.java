package com.zallevia.mpclient.activity.lobby;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zallevia.mpclient.R;
import com.zallevia.mpclient.activity.ServerActivity;
import com.zallevia.mpclient.activity.room.GameRoomListFragment;
import com.zallevia.mpclient.cache.LoginListener;
import com.zallevia.ui.FragmentSwitcher;

/**
 * The lobby screen, started after login: the local player's header above the players of the
 * joined room or, switched by the button, its game rooms. Activity results (name 3, room create 1)
 * reach every fragment through BaseFragmentActivity.
 */
public class Lobby extends ServerActivity implements View.OnClickListener, LoginListener {

	private FragmentSwitcher fragmentSwitcher;
	private Button switchButton;

	@Override
	protected void onServerCreate(Bundle savedInstanceState) {
		LobbyPlayerInfoFragment header = (LobbyPlayerInfoFragment) fragmentManager.findFragmentById(R.id.frag_player_info);
		header.setPlayerId(server.getLocalGuid());
		// Registered like the switched fragments, so activity results reach the header as well.
		addFragment(header);

		// index 0 players, 1 game rooms; the button switches between them
		fragmentSwitcher = new FragmentSwitcher(this, R.id.container) {
			@Override
			public void onFragmentShown(android.support.v4.app.Fragment fragment) {
				// Removed before it is added, so a fragment shown again is not registered twice.
				removeFragment(fragment);
				addFragment(fragment);
			}
		};
		fragmentSwitcher.registerFragment("players", PlayerListFragment.class);
		fragmentSwitcher.registerFragment("rooms", GameRoomListFragment.class);
		// the game rooms are made at once, hidden behind the players: they take room invitations on either tab
		fragmentSwitcher.showFragment(0);
		fragmentSwitcher.showFragment(1);
		fragmentSwitcher.showFragment(0);

		switchButton = (Button) findViewById(R.id.btn_switch);
		switchButton.setOnClickListener(this);

		// the lobby is the first online screen: leaving it ends the connection
		enableExitOnBack();

		// the rooms, then the default room, whose players the list shows once joined
		server.requestRoomList();
		server.joinDefaultRoom();
		// Added after the first requests; only later logins, through onLoginSuccess, repeat them.
		server.addConnectionListener(this);
	}

	/** A login after a reconnect (the first one came before the lobby): the rooms and the default room again, the player list anew. */
	@Override
	public void onLoginSuccess() {
		// Posted through the handler so the fragment and list work runs on its thread rather than
		// the callback's.
		handler.post(new Runnable() {
			@Override
			public void run() {
				((PlayerListFragment) fragmentSwitcher.findFragment("players")).clearLobby();
				server.requestRoomList();
				server.joinDefaultRoom();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == switchButton) {
			// The indexes are only 0 and 1, so 1 minus the current index toggles between them.
			int next = 1 - fragmentSwitcher.getCurrentIndex();
			fragmentSwitcher.showFragment(next);
			// The button names the tab it would switch to: games while the players are shown.
			switchButton.setText(next == 0 ? R.string.games : R.string.players);
		}
	}

	@Override
	protected void onServerDestroy() {
		// Pairs with addConnectionListener in onServerCreate.
		server.removeConnectionListener(this);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.lobby;
	}
}
