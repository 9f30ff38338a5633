/*
 * Binds game-history entries into rows showing player names, start time, elapsed duration and game
 * name. When a non-negative player id is given, it appends that player's result and rating.
 */
package com.zallevia.mpclient.activity.lobby;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.zallevia.general.DateUtils;
import com.zallevia.mpclient.GameInfoPkg2;
import com.zallevia.mpclient.PlayerInfo;
import com.zallevia.mpclient.R;
import com.zallevia.mpclient.activity.MpApplication;
import com.zallevia.mpclient.list.ListReader;
import com.zallevia.mpclient.list.ReaderEntryAdapter;

public class GameProfileAdapter extends ReaderEntryAdapter<GameInfoPkg2>
{
    private final long playerId;
    private final MpApplication appContext;

    public GameProfileAdapter(Activity activity, long playerId, Handler handler, ListReader reader)
    {
        super(activity, handler, reader);
        // The application context is cast so the navigator can resolve game names in bindView.
        this.appContext = (MpApplication) activity.getApplicationContext();
        this.playerId = playerId;
    }

    @Override
    public void bindView(GameInfoPkg2 entry, View convertView)
    {
        ((TextView) convertView.findViewById(R.id.txt_name)).setText(joinPlayerNames(entry));
        ((TextView) convertView.findViewById(R.id.txt_date)).setText(DateUtils.formatDateTime(entry.mTsStart));

        // duration is capped at 99 minutes
        long duration = (entry.mTsEnded > 0 ? entry.mTsEnded : System.currentTimeMillis()) - entry.mTsStart;
        // A game with mTsEnded 0 is measured up to now. The result is clamped to 0..5940000 ms,
        // which is 99 minutes, so a game started 3 hours ago shows the 99-minute cap.
        if (duration < 0) duration = 0; else if (duration > 5940000L) duration = 5940000L;
        ((TextView) convertView.findViewById(R.id.txt_duration)).setText(DateUtils.formatDuration(duration) + " min");
    
        String gameName = appContext.getNavigator().getGameName(appContext, entry.mExtraPkg);
        
        // A negative playerId turns off the Won/Lost suffix.
        if (playerId >= 0)
        {
            int rating = findPlayerRating(playerId, entry);
            boolean isWin = didPlayerWin(playerId, entry);
            // Example: won with rating 12 gives ", Won (+12)". A rating of -8 shows "(-8)" with no
            // plus sign, and 0 shows "(+0)".
            gameName += ", " + (isWin ? "Won" : "Lost") + " (" + (rating < 0 ? "" : "+") + rating + ")";
        }
        
        ((TextView) convertView.findViewById(R.id.txt_info)).setText(gameName);
    }

    @Override
    public int getItemLayout()
    {
        return R.layout.listrow_game_profile;
    }
    
    private static int findPlayerRating(long playerId, GameInfoPkg2 pkg)
    {
        int rating = -1;
        // Reads mRatings at the same index as the matching player slot. If several slots match,
        // the last one wins, and -1 is returned when none match.
        for (int k=0; k<pkg.mPlayers.length; k++) if (pkg.mPlayers[k] != null && pkg.mPlayers[k].mPlayerId == playerId) rating = pkg.mRatings[k];
        return rating;
    }
    
    private static boolean didPlayerWin(long playerId, GameInfoPkg2 pkg)
    {
        boolean won = false;
        // Returns false when the id is absent or mPlayersWon is empty.
        for (long w : pkg.mPlayersWon) if (w == playerId) won = true;
        return won;
    }
    
    private static String joinPlayerNames(GameInfoPkg2 pkg)
    {
        String result = "";
        // Null slots are skipped, so a separator appears only between names that are present.
        for (PlayerInfo player : pkg.mPlayers) if (player != null) result += (result.length() > 0 ? ", " : "") + player.mPlayerName;
        return result;
    }
}
