/*
 * Shows a game room: its title and size, and a player list fed by a ListReader for the room. The
 * room owner also gets start and invite buttons and a kick menu on each player. The activity
 * supplies the room, owner flag and chat id through setRoomData. The fragment retains its
 * instance, so that data, the tracker and the ready flag survive recreation, while views, the
 * adapter and dialogs are rebuilt or dropped on each attach and detach. Server replies arrive in
 * onMessage as "gr" string arrays and drive the ready state, the start result and the exit
 * dialogs.
 */
package com.zallevia.mpclient.activity.room;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallevia.mpclient.ChanJoinPkg;
import com.zallevia.mpclient.GameRoom;
import com.zallevia.mpclient.PlayerInfo;
import com.zallevia.mpclient.R;
import com.zallevia.mpclient.activity.PopupList;
import com.zallevia.mpclient.activity.ServerFragment;
import com.zallevia.mpclient.activity.contacts.ContactsSelect;
import com.zallevia.mpclient.activity.contacts.ContactsSelectFragment;
import com.zallevia.mpclient.activity.lobby.PlayerItem;
import com.zallevia.mpclient.activity.lobby.PlayerListAdapter;
import com.zallevia.mpclient.dialog.BaseDialog;
import com.zallevia.mpclient.log.ClientLog;
import com.zallevia.mpclient.cache.MessageListener;
import com.zallevia.mpclient.cache.ResponseParser;
import com.zallevia.mpclient.list.ListReader;

public class GameRoomFragment extends ServerFragment implements View.OnClickListener, AdapterView.OnItemClickListener, MessageListener {

    private GameRoom room;
    private View startButton, inviteButton, rightPanel;
    private ListView playerList;
    private PlayerListAdapter playerAdapter;
    private ListReader roomTracker;
    private TextView titleView, descrView;

    private BaseDialog exitDialog, notFullDialog;

    /**
     * The owner flag decides which controls are shown and whether tapping a player offers a kick.
     */
    private boolean owner = false;
    /**
     * ready gates the start command and picks the start button's background; it is kept so that a
     * recreated view gets the same look.
     */
    private boolean ready = false;

    /**
     * A negative value means no room chat; both the join and the leave skip it.
     */
    private long chatId;

    @Override
    protected void onServerAttach(Activity activity) {
        super.onServerAttach(activity);
        // Retaining keeps the room, tracker and flags across configuration changes, which is why
        // the activity calls setRoomData only on first creation.
        setRetainInstance(true);
    }

    @Override
    protected void onServerViewCreated(View view) {

        playerList = (ListView) view.findViewById(R.id.list);
        startButton = view.findViewById(R.id.start);
        inviteButton = view.findViewById(R.id.invite);
        rightPanel = view.findViewById(R.id.right);
        titleView = (TextView) view.findViewById(R.id.title);
        descrView = (TextView) view.findViewById(R.id.descr);

        playerList.setOnItemClickListener(this);
        startButton.setOnClickListener(this);
        inviteButton.setOnClickListener(this);

        // This is paired with the removal in onServerDetach, so a detached fragment stops handling
        // server messages.
        server.addMessageListener(this);
    }

    @Override
    protected void onServerDetach() {
        super.onServerDetach();
        server.removeMessageListener(this);
        // The adapter is published, dropped and unbound on each detach; onServerActivityCreated
        // builds a new one around the same tracker.
        playerAdapter.publishEntries();
        playerAdapter = null;
        playerList.setAdapter(null);
        // Dialogs are tied to the old activity, so they are cancelled and cleared. The null checks
        // in the show methods then let fresh dialogs be built after the next attach.
        if (exitDialog != null) exitDialog.cancel();
        exitDialog = null;
        if (notFullDialog != null) notFullDialog.cancel();
        notFullDialog = null;
    }

    @Override
    protected void onServerActivityCreated() {

        // Non-owners see the right panel, while owners see the start and invite buttons instead.
        rightPanel.setVisibility(owner == false ? View.VISIBLE : View.GONE);
        startButton.setVisibility(owner ? View.VISIBLE : View.GONE);
        inviteButton.setVisibility(owner ? View.VISIBLE : View.GONE);

        // Nothing specific to the room is shown until setRoomData has supplied a room.
        if (room != null) {
            // With mPlayersMax 4 and a players string of "Players", this shows "4 players".
            descrView.setText(room.mPlayersMax + " " + getResources().getString(R.string.players).toLowerCase());
            titleView.setText(app.getNavigator().getGameName(app, room.mExtraPkg));
            // Reapplies the saved ready flag to the newly created start button.
            setReady(ready);

            // The tracker is created only once per retained fragment, so the delayed chat join
            // also runs once; later attaches reuse the tracker.
            if (roomTracker == null) {
                roomTracker = new ListReader(server, room.mRoomId);
                // join the room's chat channel after a short delay
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // chatId is read when the delayed task runs, and launches without a chat
                        // extra carry -1, so they skip the join.
                        if (chatId >= 0) {
                            server.getChatHistory().joinChannel(server, new ChanJoinPkg(chatId, 0, "Game", false));
                            server.getChatHistory().setCurrentChannel(true, chatId);
                        }
                    }
                }, 1000);
            }

            // Each new view gets a fresh adapter over the existing tracker, registered before it
            // is bound to the list.
            playerAdapter = new PlayerListAdapter(activity,
                    server, handler, roomTracker);
            playerAdapter.register();
            playerList.setAdapter(playerAdapter);

            playerList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View v,
                                               int position, long id) {
                    final PlayerInfo info = playerAdapter.getEntry(position);
                    // Only positions with an entry open the shared player menu with the standard
                    // items.
                    if (info != null) {
                        PlayerItem.showLongPressMenu(activity, v, server,
                                info.mPlayerName, info.mPlayerId, PlayerItem.PlayerLongclickItem.ITEMS_STD);
                    }
                    return false;
                }
            });
        }
    }

    @Override
    protected synchronized void onServerDestroy() {
        // Ends the tracker created in onServerActivityCreated, then leaves the chat channel under
        // the same chatId condition used to join it.
        roomTracker.destroy();
        if (chatId >= 0) {
            server.getChatHistory().leaveChannel(server, chatId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ClientLog.info("GameRoomFrag: onActivityResult");
        // Request code 10 with RESULT_OK is read as the contact picker's selection forwarded by
        // GameRoomActivity.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            long[] playerIds = data.getLongArrayExtra(ContactsSelectFragment.PLAYER_IDS_EXTRA);
            if (playerIds != null) {
                // Sends one invite command per id: ids 7 and 9 send {"gr","inv","7"} and then
                // {"gr","inv","9"}. A missing array sends nothing.
                for (long playerId : playerIds) {
                    ClientLog.info("GameRoomFrag: invite player " + playerId);
                    server.sendArray(new String[]{"gr", "inv", playerId + ""});
                }
            }
        }
    }

    /**
     * Only stores the values; onServerActivityCreated reads them to fill in the views and start
     * the tracker and chat.
     */
    public void setRoomData(boolean owner, GameRoom room, long chatId) {
        ClientLog.info("GameRoomFrag: set data, room " + room.mRoomId);
        this.room = room;
        this.chatId = chatId;
        this.owner = owner;
    }

    /**
     * The flag is stored at once for onClick, while the background change is posted to the
     * handler. True gives the selectable background and false the pressed one.
     */
    public void setReady(final boolean ready) {
        this.ready = ready;
        handler.post(new Runnable() {
            @Override
            public void run() {
                startButton.setBackgroundResource(ready ?
                        R.drawable.sel_box_info_right : R.drawable.box_info_right_pressed);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_gameroom;
    }

    @Override
    public void onClick(View v) {
        if (v == startButton) {
            // Taps are ignored until the server has marked the room ready; the start command is
            // then posted through the handler.
            if (ready) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        server.sendArray(new String[]{"gr", "start"});
                    }
                });
            }
        }
        if (v == inviteButton) {
            // The picker's result comes back through the activity into onActivityResult here.
            ContactsSelect.startForResult(getActivity());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (playerAdapter != null) {
            final PlayerInfo info = playerAdapter.getEntry(position);
            // Only the owner gets the menu. Its single Kick item sends a kick command with the
            // tapped player's id, whatever index is reported.
            if (info != null && owner) {
                new PopupList(activity, info.mPlayerName, new String[]{"Kick"}) {
                    @Override
                    public void onItemClick(int index) {
                        server.sendArray(new String[]{"gr", "kick", info.mPlayerId + ""});
                    }
                }
                        .showAnchored(view);
            }
        }
    }

    @Override
    public void onMessage(Object msg) {
        // Only string arrays are parsed, and element 0 must be "gr". Element 1 picks the action:
        // "kicked" or "c" shows the exit dialog, "sres" carries the start result and "sr" the
        // ready flag, both read from element 2.
        if (msg instanceof String[]) {
            ResponseParser parser = new ResponseParser((String[]) msg);
            if (parser.getString(0).equals("gr")) {
                if (parser.getString(1).equals("kicked")) {
                    showKickedDialog();
                }
                if (parser.getString(1).equals("c")) {
                    showClosedDialog();
                }
                if (parser.getString(1).equals("sres")) {
                    final boolean result = parser.getBoolean(2);
                    // The start result is handled on the handler because it may finish the
                    // activity or show a dialog.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleStartResult(result);
                        }
                    });
                }
                if (parser.getString(1).equals("sr")) {
                    setReady(parser.getBoolean(2));
                }
            }
        }
    }

    /**
     * True finishes the host activity. False shows the not-full dialog, which is built once and
     * reused, and whose positive button only closes it. Without an activity, nothing happens.
     */
    private void handleStartResult(boolean result) {
        Activity activity = getActivity();
        if (activity != null) {
            if (result) {
                activity.finish();
            } else {
                if (notFullDialog == null) {
                    notFullDialog = new BaseDialog(activity,
                            activity.getResources().getString(R.string.diag_gameroom_start_not_full_title),
                            activity.getResources().getString(R.string.diag_gameroom_start_not_full)
                    ) {
                        @Override
                        public void onPositiveClick() {
                            cancel();
                        }

                        @Override
                        public void onNegativeClick() {

                        }
                    };
                    notFullDialog.setPositiveText(R.string.btn_leave);
                }
                notFullDialog.show();
            }
        }
    }

    /**
     * Kicked and closed share exitDialog, so whichever arrives first is shown and the other is
     * skipped while it exists. The check is repeated inside the posted task because several calls
     * may post before the first task builds the dialog.
     */
    public synchronized void showKickedDialog() {
        if (exitDialog == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (exitDialog == null) {
                        exitDialog = new BaseDialog(getActivity(),
                                getResources().getString(R.string.diag_gameroom_kicked_title),
                                getResources().getString(R.string.diag_gameroom_kicked)
                        ) {
                            @Override
                            public void onPositiveClick() {
                                dismiss();
                                // Leaving through the positive button closes the room screen.
                                getActivity().finish();
                            }

                            @Override
                            public void onNegativeClick() {

                            }
                        };
                        exitDialog.setPositiveText(R.string.btn_leave);
                    }
                    exitDialog.show();
                }
            });
        }
    }

    /**
     * Follows the same flow as showKickedDialog, using the closed-room texts.
     */
    public synchronized void showClosedDialog() {
        if (exitDialog == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (exitDialog == null) {
                        exitDialog = new BaseDialog(getActivity(),
                                getResources().getString(R.string.diag_gameroom_closed_title),
                                getResources().getString(R.string.diag_gameroom_closed)
                        ) {
                            @Override
                            public void onPositiveClick() {
                                dismiss();
                                getActivity().finish();
                            }
                        };
                        exitDialog.setPositiveText(R.string.btn_leave);
                    }
                    exitDialog.show();
                }
            });
        }
    }
}
