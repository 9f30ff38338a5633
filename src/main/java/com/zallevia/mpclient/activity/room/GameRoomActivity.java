/*
 * Hosts a game room screen around GameRoomFragment and handles leaving it. On first creation it
 * decodes the room passed by launch and hands it to the fragment, along with the owner flag and
 * chat id. On recreation the retained fragment still holds that data. The back key starts a leave:
 * a progress dialog appears and a leave command goes to the server. The screen closes once
 * onLeaveResult reports leaving as false, either from the server listener or from cancelling the
 * dialog.
 */
package com.zallevia.mpclient.activity.room;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zallevia.mpclient.GameRoom;
import com.zallevia.mpclient.GameRoomJoinPkg;
import com.zallevia.mpclient.R;
import com.zallevia.mpclient.activity.ServerActivity;
import com.zallevia.mpclient.log.ClientLog;
import com.zallevia.mpclient.cache.RoomEventListener;
import com.galvotix.socket.TelriViaHandler;

public class GameRoomActivity extends ServerActivity implements RoomEventListener {

    private static final String[] leaveCommand = new String[]{"gr", "leave"};

    private GameRoom room;
    private GameRoomFragment roomFragment;

    private ProgressDialog leavingDialog;

    @Override
    protected void onServerCreate(Bundle savedInstanceState) {

        roomFragment = (GameRoomFragment) getSupportFragmentManager()
                .findFragmentById(R.id.frag_gameroom);

        server.addGameRoomListener(this);

        // Data is set only on first creation; the fragment retains its instance, so a recreated
        // activity finds it already filled.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            try {
                room = (GameRoom) TelriViaHandler.decode(intent
                        .getStringExtra("room_pkg"));
                // A null decode result is treated as a fatal start error rather than showing an
                // empty room.
                if (room == null) {
                    throw new RuntimeException("GameRoomActivity: started, but mRoom == null");
                }
                ClientLog.info("GameRoomAct: create adapter for roomId " + room.mRoomId);
                // When the chat extra is missing the default is -1, which the fragment treats as
                // no chat channel and skips joining.
                roomFragment.setRoomData(getIntent().getBooleanExtra("room_owner", false), room,
                        intent.getLongExtra("room_chat", -1));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected synchronized void onServerDestroy() {
        server.removeGameRoomListener(this);
        // Dismissing here keeps a pending leave dialog from outliving the destroyed activity.
        if (leavingDialog != null) {
            leavingDialog.dismiss();
        }
        if (isFinishing()) {
            ClientLog.info("GameRoomAct: user leaving activity");
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.gameroom;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // After the leave request is sent, the key still goes on to the base handler.
            leaveRoom();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to the fragment, which reads the contact picker's selection for
        // invites.
        roomFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRoomJoined(GameRoomJoinPkg pkg) {

    }

    private void leaveRoom() {
        leavingDialog = new ProgressDialog(this);
        leavingDialog.setMessage("Leaving...");
        leavingDialog.show();
        leavingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling acts like a completed leave: 0 and false make onLeaveResult dismiss
                // the dialog and finish without waiting for the server.
                onLeaveResult(0, false);
            }
        });
        server.sendArray(leaveCommand);
    }

    @Override
    public void onLeaveResult(long roomId, boolean leaving) {
        // Only a false leaving flag closes the screen, and roomId is not checked; true leaves the
        // dialog showing.
        if (!leaving) {
            if (leavingDialog != null) {
                leavingDialog.dismiss();
            }
            finish();
        }
    }

    public static void launch(Activity activity, long chat, boolean owner, GameRoom room) {
        Intent intent = new Intent(activity, GameRoomActivity.class);
        intent.putExtra("uq", System.currentTimeMillis());
        intent.putExtra("room_chat", chat);
        intent.putExtra("room_owner", owner);
        // The room is serialised to a string extra with TelriViaHandler, matching the decode in
        // onServerCreate.
        intent.putExtra("room_pkg", TelriViaHandler.encode(room));
        activity.startActivity(intent);
    }
}
