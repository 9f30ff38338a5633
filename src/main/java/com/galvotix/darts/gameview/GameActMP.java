/*
 * A multiplayer game screen built on GameActivity that connects a DartsServer to the game's life
 * cycle. restoreState takes the server from dartContext, registers this activity for multiplayer,
 * reconnect and login callbacks, and points the chat at the channel id from the intent; onDestroy
 * removes those registrations. Turn and refresh events restart the game's countdown, and
 * connection events show, update or close a reconnect dialog posted through the handler.
 * Opponent-left and kicked dialogs let the player leave through finishGame, and onGameFinish tells
 * the server the player left and leaves the chat channel. Unless hints are disabled, the win
 * dialog waits for the server's end message.
 */
package com.galvotix.darts.gameview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.zallevia.mpclient.dialog.BaseDialog;
import com.zallevia.mpclient.cache.LoginListener;
import com.zallevia.mpclient.cache.ReconnectListener;
import com.galvotix.darts.R;
import com.galvotix.darts.util.AppLogger;
import com.galvotix.darts.game.Player;
import com.galvotix.darts.multiplayer.MultiplayerListener;
import com.galvotix.darts.net.DartsServer;

public class GameActMP extends GameActivity implements LoginListener, ReconnectListener, MultiplayerListener {
    private DartsServer gameManager;
    /**
     * Replaced in restoreState with the intent's value, which is 0 when the extra is missing.
     */
    public long channelId = -1;
    /**
     * Key shared by createIntent, which writes the channel id, and restoreState, which reads it.
     */
    private static String CHANNEL_EXTRA = "chat_chan";
    /**
     * Kept in fields so later callbacks can update or cancel the dialogs after they are shown.
     */
    private BaseDialog reconnectDialog = null;
    private BaseDialog opponentLeftDialog = null;
    private BaseDialog kickedDialog = null;


    @Override
    public void restoreState(Bundle savedInstanceState) {
        // May be null; restoreState, onGameFinish and onDestroy check for that before using it.
        gameManager = (DartsServer) dartContext.getMultiplayerManager();
        if(gameManager != null) {
            // The casts pick which addListener overload receives this activity.
            gameManager.addListener((MultiplayerListener) this);
            gameManager.addListener((ReconnectListener) this);
            gameManager.addListener((LoginListener) this);
        }
        channelId = getIntent().getLongExtra(CHANNEL_EXTRA, 0);
        // the chat opened from this screen shows (and writes into) the game's channel
        if (gameManager != null && gameManager.getChatHistory().hasChannel(channelId))
            gameManager.getChatHistory().setCurrentChannel(false, channelId);

        AppLogger.log("GameActMP: local player " + game.player1.playerId);
    }

    @Override
    public void onGameFinish() {
        if (gameManager != null) {
            AppLogger.log("GameActMP: leave gameAct, send leave");
            // Sends the leave first, then detaches the game from the server and leaves the game's
            // chat channel.
            gameManager.sendLeave();
            gameManager.setGame(null);
            gameManager.getChatHistory().leaveChannel(gameManager, channelId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (gameManager != null) {
            gameManager.removeListener((MultiplayerListener) this);
            gameManager.removeListener((LoginListener) this);
            gameManager.removeListener((ReconnectListener) this);
        }
    }

    @Override
    public void onRefresh() {
        // The countdown restarts on every refresh.
        super.onRefresh();

        // start timer
        game.startCountdown();
    }

    @Override
    public void onGameStop() {
        super.onGameStop();
        game.stopCountdown();
    }

    @Override
    public void onGameStart() {
        super.onGameStart();

        // If player1 is current when the game starts, the turn passes to the next player and the
        // array "g", "exceed" is sent.
        if (game.getCurrPlayer() == game.player1) {
            game.nextPlayer();
            gameManager.sendArray(new String[]{"g", "exceed"});
        }
    }

    @Override
    public void onTurnChanged(Player player) {
        super.onTurnChanged(player);
        // Each turn change restarts the countdown after the base handling.
        game.startCountdown();
    }

    @Override
    public void onOpponentAim(float offsetX, float offsetY) {
    }

    @Override
    public void onOpponentThrow(float x, float y) {
    }

    @Override
    public void showOpponentLeftDialog() {
        // Shares winDialogShown with the win dialog, so this dialog is not shown once an end
        // dialog has already appeared.
        if (!winDialogShown) {
            winDialogShown = true;
            handler.post(new Runnable() {
                public void run() {
                    opponentLeftDialog = new BaseDialog(activity, getResources().getString(R.string.diag_game_opponent_left_title), getResources().getString(R.string.diag_game_opponent_left)) {
                        @Override
                        public void onPositiveClick() {
                            finishGame();
                            this.cancel();
                        }
                    };

                    opponentLeftDialog.setPositiveText(R.string.btn_leave);
                    opponentLeftDialog.show();
                }
            });
        }
    }

    @Override
    public void showReconnectDialog() {
        // The countdown stops only when player1 holds the turn.
        if (game.getCurrPlayer() == game.player1) {
            game.stopCountdown();
        }

        handler.post(new Runnable() {
            public void run() {

                // An existing dialog is reused, with its message and button set again before it is
                // shown. Leaving clears the field, so a later disconnect builds a new dialog.
                if(reconnectDialog == null)
                reconnectDialog = new BaseDialog(activity, getResources().getString(R.string.diag_con_reconnect_title)) {
                    @Override
                    public void onPositiveClick() {
                        reconnectDialog = null;
                        cancel();
                        finishGame();
                    }
                };

                reconnectDialog.setMessage(getResources().getString(R.string.diag_con_reconnect));
                reconnectDialog.setPositiveText(R.string.btn_leave);
                reconnectDialog.show();
            }
        });
    }

    public void onLoginFailed(int errorCode) {
    }

    public void onLoginStarted() {
    }

    @Override
    public void onConnected() {
        // When a connection is established, the server is asked to resume the game.
        gameManager.resumeGame();
        AppLogger.log("GameActMP: con established");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        switch (item.getItemId()) {
            // Menu item id 4 suspends the game; every other item goes to the superclass.
            case 4:
                gameManager.suspendGame();
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }

    @Override
    public void onReconnected() {
        handler.post(new Runnable() {
            public void run() {
                // The dialog is cancelled but its field is kept, so the next disconnect reuses it.
                if (reconnectDialog != null) {
                    reconnectDialog.cancel();
                }
                AppLogger.log("GameActMP: recon success");
            }
        });
    }

    @Override
    public void onReconnectFailed() {
        handler.post(new Runnable() {
            public void run() {
                if (reconnectDialog != null) {
                    // A failed reconnect only changes the dialog's message; the dialog stays open
                    // so the player can leave.
                    reconnectDialog.setMessage(getResources().getString(R.string.diag_con_reconnect_failed));
                }
                AppLogger.log("GameActMP: recon failed");
            }
        });
    }

    @Override
    public void showKickedDialog() {
        // Only one kicked dialog is created while the field is set.
        if (kickedDialog == null) {
            handler.post(new Runnable() {
                public void run() {
                    kickedDialog = new BaseDialog(activity, getResources().getString(R.string.diag_game_kicked_title), getResources().getString(R.string.diag_game_kicked)) {
                        @Override
                        public void onPositiveClick() {
                            finishGame();
                            this.cancel();
                        }
                    };

                    kickedDialog.setPositiveText(R.string.btn_leave);
                    kickedDialog.show();
                }
            });
        }
    }

    @Override
    public synchronized void showWinDialog() {

        // When hints are disabled, the result is shown at once.
        if (game.areHintsDisabled()) {
            super.showWinDialog();
        } else {
            AppLogger.log("GameActMP: not show windialog, wait for server");
            // tells the server this game reached its end; it answers both players with the end
            if (gameManager != null && game.getNextPlayer() != null) gameManager.sendArray(new String[]{"g", "end", "" + game.getNextPlayer().playerId});
        }
    }

    @Override
    public void onServerEnd() {
        AppLogger.log("GameActMP: server sent end, now show windialog");
        handler.post(new Runnable() {
            @Override
            public void run() {
                // the server's end shows the result without the local check above
                GameActMP.super.showWinDialog();
            }
        });
    }

    /**
     * Every intent carries the channel id and, under "ud", the time it was created.
     */
    public static Intent createIntent(Activity activity, long channelId) {
        Intent intent = new Intent(activity, GameActMP.class);
        intent.putExtra(GameActMP.CHANNEL_EXTRA, channelId);
        intent.putExtra("ud", System.currentTimeMillis());
        return intent;
    }
}
