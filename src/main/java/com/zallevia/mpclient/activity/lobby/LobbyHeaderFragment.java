/*
 * Extends the header with a server chooser and a status chooser for the lobby. The room list and
 * the last chosen room live in a retained fragment found by the tag "header", so they survive
 * activity recreation. onActivityCreated asks that fragment to connect once. Room callbacks are
 * posted to a handler. Status choices are sent to the server and saved in preferences, so the
 * choice comes back on the next start.
 */
package com.zallevia.mpclient.activity.lobby;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zallevia.mpclient.Enums.PlayerStatus;
import com.zallevia.mpclient.LobbyRoom;
import com.zallevia.mpclient.cache.LobbyListener;
import com.zallevia.mpclient.cache.MultiplayerServer;
import com.galvotix.darts.R;

public class LobbyHeaderFragment extends HeaderFragment implements SelectionListener, LobbyListener {

	ProgressDialog loadingDialog;
	private Handler handler;
	private MultiplayerServer server;
	private Lobby lobby;
	SharedPreferences prefs;
	LobbyHeaderRetainFragment retainFragment;

	ChooserHandle serverSelector;
	private ChooserHandle statusSelector;

	public LobbyHeaderFragment() {}

	/** reconnect to the last server */
	public final void reconnect() {
		// Rejoins the last chosen room, or connects again when none was chosen.
		retainFragment.resume();
	}

	public final void refreshStatus() {
		// Applies the status chooser's current selection again, which re-sends the status to the
		// server.
		onItemChanged(statusSelector, statusSelector.getSelection());
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = super.onCreateView(inflater, container, savedInstanceState);

		server = context.getServer();
		handler = new Handler();
		lobby = (Lobby) getActivity();
		prefs = lobby.getSharedPreferences("prefs_mp", Context.MODE_PRIVATE);
		// With no server, the dialog, the choosers and the retain fragment stay null, and
		// onActivityCreated skips connecting.
		if (server == null) {
			Log.e("mpclient", "LobbyHeader: server is null");
		}
		else {
			loadingDialog = new ProgressDialog(lobby);
			serverSelector = new ChooserHandle(lobby, this);
			appendItem(serverSelector);
			final FragmentManager fm = getFragmentManager();
			// A retain fragment that already exists is reused. A new one is created and added only
			// when none is found, with this fragment as its target.
			retainFragment = (LobbyHeaderRetainFragment) fm.findFragmentByTag("header");
			server.addRoomListener(this);
			if (retainFragment == null) {
				retainFragment = new LobbyHeaderRetainFragment();
				retainFragment.setTargetFragment(this, 0);
				fm.beginTransaction().add(retainFragment, "header").commit();
			}
			// The server is handed over on every view creation, because the retained fragment can
			// outlive the fragment that created it.
			retainFragment.setServer(server);
			// A cached room list is replayed through onRoomList, so the server chooser fills
			// without a new request.
			final LobbyRoom[] arr = retainFragment.getServers();
			if (arr != null) {
				onRoomList(arr);
			}
			{
				statusSelector = new ChooserHandle(lobby, this);
				statusSelector.setIconItems(new int[] { R.drawable.ic_status_green, R.drawable.ic_status_orange, R.drawable.ic_status_red }, context.getResources().getStringArray(R.array.spinner_status));
				appendItem(statusSelector);
				// Restores the saved index, default 0, and applies it at once. onItemChanged
				// re-sends the status and saves the same index back.
				final int selection = prefs.getInt("mp_status_dropdown", 0);
				statusSelector.setSelected(selection);
				onItemChanged(statusSelector, selection);
			}
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (server != null) {
			server.removeRoomListener(this);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (server != null) {
			retainFragment.connectOnce();
		}
	}

	@Override
	public final void onLobbyRoomJoined(long id) {
		handler.post(new SelectServerTask(this, id));
	}

	@Override
	public final void onRoomList(LobbyRoom[] servers) {
		handler.post(new UpdateServersTask(this, servers));
	}

	@Override
	public final void onItemChanged(ChooserHandle source, int pos) {
		if (source == serverSelector) {
			loadingDialog.setMessage(context.getResources().getString(R.string.loading));
			loadingDialog.show();
			// pos indexes the retained server array, so the chooser's order must match that array.
			final long id = retainFragment.getServers()[pos].mRoomId;
			retainFragment.selectServer(id);
		}
		if (source == statusSelector) {
			PlayerStatus status = PlayerStatus.READY;
			// 0 maps to READY, 1 to AWAY and 2 to DND. Only DND blocks challenges and shows a
			// notice. Any other pos sends READY and leaves challenge blocking as it was.
			switch (pos) {
				case 0:
					status = PlayerStatus.READY;
					server.setChallengesBlocked(false);
					break;

				case 1:
					status = PlayerStatus.AWAY;
					server.setChallengesBlocked(false);
					break;

				case 2:
					status = PlayerStatus.DND;
					server.setChallengesBlocked(true);
					Toast.makeText(context, getResources().getString(R.string.mp_challenge_ignore), Toast.LENGTH_LONG).show();
					break;

				default:
					break;
			}
			server.setStatus(status);
			final SharedPreferences.Editor editor = prefs.edit();
			// The key matches the one read when the view is created. commit writes synchronously.
			editor.putInt("mp_status_dropdown", pos);
			editor.commit();
		}
	}


}
