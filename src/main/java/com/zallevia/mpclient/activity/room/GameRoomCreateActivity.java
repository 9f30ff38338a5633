/*
 * Lets the user configure a new game room and returns the settings to the calling activity as a
 * result instead of contacting the server itself. The form holds a name, a player count, rated and
 * public flags, and a game-specific panel supplied by the app launcher. The positive button
 * gathers these into a GameRoomCreatePkg, encodes it into the result intent and remembers the name
 * for next time. Any other way of leaving keeps the cancelled result.
 */
package com.zallevia.mpclient.activity.room;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.zallevia.mpclient.GameRoomCreatePkg;
import com.zallevia.mpclient.GameRoomJoinPkg;
import com.zallevia.mpclient.R;
import com.zallevia.mpclient.activity.MpApplication;
import com.zallevia.mpclient.activity.ServerActivity;
import com.zallevia.mpclient.cache.RoomEventListener;
import com.galvotix.socket.StringEncoder;
import com.google.android.gms.analytics.HitBuilders;

public class GameRoomCreateActivity extends ServerActivity implements View.OnClickListener, RoomEventListener {

    private EditText nameEdit;
    private Button positiveButton, negativeButton;
    private Spinner playersSpinner;
    private CheckBox ratedCheck, publicCheck;

    private GameExtraFragment extraFragment;

    private SharedPreferences prefs;

    @Override
    protected void onServerCreate(Bundle savedInstanceState) {
        prefs = app.getSharedPreferences("prefs_mp", Context.MODE_PRIVATE);
        positiveButton = (Button) findViewById(R.id.btn_positive);
        negativeButton = (Button) findViewById(R.id.btn_negative);
        nameEdit = (EditText) findViewById(R.id.edit);
        playersSpinner = (Spinner) findViewById(R.id.spin_players);
        ratedCheck = (CheckBox) findViewById(R.id.cb_game_rated);
        publicCheck = (CheckBox) findViewById(R.id.cb_game_public);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);

        // The last used name is stored under room_name. Before any name has been saved, the
        // default is the player name plus "'s game", so a player named P sees "P's game".
        String roomName = prefs.getString("room_name", server.getPlayerName() + "'s game");

        nameEdit.setText(roomName);

        // The game-specific options panel comes from the app's launcher, so its contents vary per
        // game.
        // A recreated screen gets its panel back from the fragment manager.
        extraFragment = (GameExtraFragment) getSupportFragmentManager().findFragmentById(R.id.container_game_create);
        if (extraFragment == null) {
            extraFragment = ((MpApplication) getApplicationContext()).getLauncher().createExtraFragment(this);
            getSupportFragmentManager().beginTransaction().add(R.id.container_game_create, extraFragment).commit();
        }

        // This is set up front so that leaving by the back key or the negative button reports
        // RESULT_CANCELED; only the positive path overrides it.
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    protected void onServerDestroy() {

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.gameroom_create;
    }

    @Override
    public void onClick(View v) {
        if (v == negativeButton) {
            finish();
        }
        if (v == positiveButton) {
            int size = 2;
            // Spinner positions 0, 1 and 2 map to 2, 3 and 4 players. Any other position falls
            // through default into case 0 and gives 2, so position 1, for example, yields a size
            // of 3.
            switch (playersSpinner.getSelectedItemPosition()) {
                default:
                case 0:
                    size = 2;
                    break;
                case 1:
                    size = 3;
                    break;
                case 2:
                    size = 4;
            }
            GameRoomCreatePkg pkg = new GameRoomCreatePkg();
            pkg.mName = nameEdit.getText().toString();
            pkg.mSize = size;
            pkg.mRated = ratedCheck.isChecked();
            // The panel builds its own package, so its contents depend on the game the launcher
            // created the panel for.
            pkg.mExtraPkg = extraFragment.getExtraPkg();
            pkg.mPublic = publicCheck.isChecked();
            // Saving the name makes it the prefilled value on the next visit; commit writes it
            // synchronously before the screen finishes.
            prefs.edit().putString("room_name", pkg.mName).commit();
            Intent intent = new Intent();
            intent.putExtra("ud", System.currentTimeMillis());
            // The caller reads create_pkg back from this string, so it must decode with the scheme
            // StringEncoder uses.
            intent.putExtra("create_pkg", StringEncoder.encode(pkg));
            getTracker().a(new HitBuilders.EventBuilder()
                    .a("Lobby")
                    .b("Gameroom create")
                    .c("-1")
                    .a());
            // The result is set before finish so the caller receives RESULT_OK together with the
            // encoded package.
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onRoomJoined(GameRoomJoinPkg pkg) {

    }

    @Override
    public void onLeaveResult(long roomId, boolean leaving) {

    }
}
