/*
 * Binds player entries from a ListReader into one of three row layouts chosen by listMode: a lobby
 * row with rating and status icon, a buddy row with status text, or a selection row whose checkbox
 * fills selectedPlayers. Each row reads name, rating, status and thumbnail from the player cache
 * rather than from the entry. The adapter registers with the cache in its constructor, and
 * detachAdapter unregisters it. Name, rating, icon and status updates for a player in the list are
 * merged into one delayed refresh.
 */
package com.zallevia.mpclient.activity.lobby;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallevia.mpclient.Enums;
import com.zallevia.mpclient.PlayerInfo;
import com.zallevia.mpclient.R;
import com.zallevia.mpclient.cache.MultiplayerServer;
import com.zallevia.mpclient.cache.PlayerDataCache;
import com.zallevia.mpclient.cache.PlayerListener;
import com.zallevia.mpclient.list.ListReader;
import com.zallevia.mpclient.list.ReaderEntryAdapter;

import java.util.ArrayList;

public class PlayerListAdapter extends ReaderEntryAdapter<PlayerInfo> implements PlayerListener
{
    private MultiplayerServer dataSource;
    /**
     * Holds the entries checked in mode 2 across rebinds. contains and remove rely on PlayerInfo
     * equality to match entries.
     */
    private ArrayList<PlayerInfo> selectedPlayers = new ArrayList<PlayerInfo>();
    /**
     * 1 means buddy rows, 2 means selection rows, and any other value means lobby rows.
     * getItemLayout and bindView both read it, so it has to be set before rows are created.
     */
    private int listMode = 0;

    public PlayerListAdapter(Activity activity, MultiplayerServer server, Handler handler, ListReader reader)
    {
        super(activity, handler, reader);
        dataSource = server;
        // Listens for player data changes until detachAdapter unregisters it.
        dataSource.getPlayerCache().addListener(this);
    }
    
    public PlayerListAdapter(Activity activity, MultiplayerServer server, Handler handler, long readerType)
    {
        // Convenience constructor that builds the ListReader for the given reader type from the
        // same server.
        this(activity, server, handler, new ListReader(server, readerType));
    }
    
    public final void setListMode(int listMode) { this.listMode = listMode; }

    @Override
    public void bindView(final PlayerInfo entry, View convertView)
    {
        PlayerDataCache provider = dataSource.getPlayerCache();
        
        // A thumbnail is fetched when the entry flags an image or the cache already holds one.
        // Otherwise bmp stays null and the default avatar is used.
        Bitmap bmp = (entry.mHasImg || provider.hasThumbnail(entry.mPlayerId) ? provider.getThumbnail(entry.mPlayerId) : null);
        Enums.PlayerStatus status = provider.getStatus(entry.mPlayerId);
        String name = provider.getName(entry.mPlayerId);
        Integer rating = provider.getRating(entry.mPlayerId);
        
        switch (listMode)
        {
            case 1:
                ((TextView) convertView.findViewById(R.id.name)).setText(name);
                if (status != null) ((TextView) convertView.findViewById(R.id.status)).setText("" + status);
                ImageView buddyAvatar = ((ImageView) convertView.findViewById(R.id.avatar));
                if (bmp != null) buddyAvatar.setImageBitmap(bmp); else buddyAvatar.setImageResource(R.drawable.avatar_std_white);
                break;
            case 2:
                ((TextView) convertView.findViewById(R.id.name)).setText(name);
                ImageView selectAvatar = (ImageView) convertView.findViewById(R.id.avatar);
                if (bmp != null) selectAvatar.setImageBitmap(bmp); else selectAvatar.setImageResource(R.drawable.avatar_std_white);
                CheckBox cb = (CheckBox) convertView.findViewById(R.id.check);
                // The old listener is cleared before restoring the checked state. Otherwise
                // setChecked on a recycled row would fire the previous entry's listener and change
                // selectedPlayers.
                cb.setOnCheckedChangeListener(null);
                cb.setChecked(selectedPlayers.contains(entry));
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                    {
                        // Unchecking removes the entry, so only currently checked players remain
                        // in the list.
                        if (isChecked) selectedPlayers.add(entry); else selectedPlayers.remove(entry);
                    }});
                break;
            default:
                ((TextView) convertView.findViewById(R.id.name)).setText(name);
                ((TextView) convertView.findViewById(R.id.rating)).setText("" + rating);
                ImageView lobbyAvatar = ((ImageView) convertView.findViewById(R.id.avatar));
                if (bmp != null) lobbyAvatar.setImageBitmap(bmp); else lobbyAvatar.setImageResource(R.drawable.avatar_std_white);
                ImageView statusView = (ImageView) convertView.findViewById(R.id.status);
                // The null check keeps getStatusIcon from switching on a null status.
                if (status != null) statusView.setImageResource(PlayerItem.getStatusIcon(status));
                break;
        }
    }
    
    @Override
    public int getItemLayout()
    {
        switch (listMode) {
            case 1: return R.layout.listrow_player_buddy;
            case 2: return R.layout.listrow_player_select;
            default: return R.layout.listrow_player_lobby;
        }
    }

    @Override
    public synchronized void detachAdapter()
    {
        super.detachAdapter();
        // After detaching, updates no longer cause refreshes through this adapter.
        dataSource.getPlayerCache().removeListener(this);
    }

    @Override public void updatePlayerName(long playerGuid, String value) { scheduleRefresh(playerGuid); }
    @Override public void updatePlayerValue(long playerGuid, int rating) { scheduleRefresh(playerGuid); }
    /**
     * Avatar updates do not trigger a refresh.
     */
    @Override public void updatePlayerAvatar(long playerGuid, Bitmap bitmap) { }
    @Override public void updatePlayerIcon(long playerGuid, Bitmap bitmap) { scheduleRefresh(playerGuid); }
    @Override public void updatePlayerStatus(long playerGuid, Enums.PlayerStatus status) { scheduleRefresh(playerGuid); }
    
    // coalesce player updates into one delayed list refresh
    private void scheduleRefresh(long playerId)
    {
        PlayerInfo player = findEntry(playerId);
        // Only players in this list trigger a refresh. Removing the pending task first restarts
        // the 200 ms delay, so five updates within 200 ms produce a single refresh 200 ms after
        // the last one.
        if (player != null) { handler.removeCallbacks(refreshTask); handler.postDelayed(refreshTask, 200); }
    }
    
    /**
     * A single shared instance, so removeCallbacks can find and cancel the pending post.
     */
    private final Runnable refreshTask = new Runnable() { @Override public void run()
    {
        postRefresh();
    }};
}
