/*
 * Header fragment showing one player's name, rating and avatar thumbnail, kept current by
 * listening to the server's player cache and to profile updates. Listeners are added in
 * onServerAttach and removed in onServerDetach. When the activity is created, the cached values
 * are pushed through the same update methods the cache callbacks use. Each update checks the id
 * against playerId and posts the view change to the handler, so callbacks from any thread are
 * applied there. Taps open the avatar or profile screen, or a popup list built by the subclass.
 */
package com.zallevia.mpclient.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallevia.mpclient.Enums;
import com.zallevia.mpclient.ProfileInfoPkg;
import com.zallevia.mpclient.R;
import com.zallevia.mpclient.SetNameResult;
import com.zallevia.mpclient.activity.profile.AvatarAct;
import com.zallevia.mpclient.activity.profile.Profile;
import com.zallevia.mpclient.log.ClientLog;
import com.zallevia.mpclient.cache.PlayerDataCache;
import com.zallevia.mpclient.cache.PlayerListener;
import com.zallevia.mpclient.cache.ProfileListener;

public abstract class PlayerInfoFragment extends ServerFragment implements View.OnClickListener, PlayerListener, ProfileListener {

    protected SharedPreferences prefs;

    protected ImageView avatar;
    protected ViewGroup avatarLayout;
    protected ViewGroup moreLayout;

    protected ViewGroup nameLayout;
    protected TextView nameText;
    protected TextView ratingText;
    protected LinearLayout headerButtons;
    protected PopupList popupList;

    /**
     * True when the fragment was recreated from saved state; it is set in onFragmentCreate.
     */
    protected boolean restored = false;
    /**
     * -1 means no player has been set, and the cache lookups in onServerActivityCreated run only
     * for ids of 0 or more.
     */
    protected long playerId = -1;

    public void setPlayerId(long playerId) {
        this.playerId = playerId;
    }

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {
        super.onFragmentCreate(savedInstanceState);
        this.restored = savedInstanceState != null;
    }

    @Override
    protected void onServerAttach(Activity activity) {
        super.onServerAttach(activity);
        // The fragment instance is retained across configuration changes, so fields such as
        // playerId and popupList survive activity recreation.
        setRetainInstance(true);

        this.prefs = this.activity.getSharedPreferences("prefs_mp", Context.MODE_PRIVATE);

        this.server.getPlayerCache().addListener(this);
        this.server.addProfileListener(this);
    }

    @Override
    protected void onServerViewCreated(View v) {

        this.headerButtons = (LinearLayout) v.findViewById(R.id.container_header_buttons);

        this.avatarLayout = (LinearLayout) v.findViewById(R.id.lay_avatar);
        this.nameLayout = (LinearLayout) v.findViewById(R.id.lay_name);
        this.moreLayout = (LinearLayout) v.findViewById(R.id.lay_more);

        this.avatar = (ImageView) v.findViewById(R.id.avatar);
        this.nameText = (TextView) v.findViewById(R.id.txt_name);
        this.ratingText = (TextView) v.findViewById(R.id.txt_rating);

        this.moreLayout.setOnClickListener(this);
        this.nameLayout.setOnClickListener(this);
        this.avatarLayout.setOnClickListener(this);
    }

    @Override
    protected void onServerActivityCreated() {

        // Each cached value is applied only when present. A null name or thumbnail, or a negative
        // rating, is skipped, and a later listener callback can still set it.
        if(playerId >= 0) {
            PlayerDataCache pdc = this.server.getPlayerCache();
            String name = pdc.getName(playerId);
            if(name != null) updatePlayerName(playerId, name);
            Bitmap bitmap = pdc.getThumbnail(playerId);
            if (bitmap != null) updatePlayerIcon(playerId, bitmap);
            int value = pdc.getRating(playerId);
            if(value >= 0) updatePlayerValue(playerId, value);
        }
    }

    @Override
    protected void onServerDetach() {
        super.onServerDetach();

        this.server.getPlayerCache().removeListener(this);
        this.server.removeProfileListener(this);

        // The popup is dismissed and dropped on detach, so a later click on the more area builds a
        // new one through createPopupList.
        if (popupList != null) {
            this.popupList.dismiss();
            popupList = null;
        }
    }

    @Override
    protected void onServerDestroy() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_player_info;
    }

    /**
     * Inflates a player_info_view container and adds a new ImageView with the given drawable to
     * it. The container is inserted at index 0 of the header buttons, so the icon added last comes
     * first, and the container is returned to the caller.
     */
    protected ViewGroup addIconView(int resId) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        ViewGroup layout = (ViewGroup)inflater.inflate(R.layout.player_info_view, this.headerButtons, false);
        ImageView image = new ImageView(getActivity());
        image.setImageResource(resId);
        layout.addView(image);
        this.headerButtons.addView(layout, 0);
        return layout;
    }

    @Override
    public void onClick(View v) {

        if(v == this.avatarLayout) {

            AvatarAct.launch(this.activity, this.playerId);
        }

        if(v == this.nameLayout) {

            Profile.launch(getActivity(), this.playerId);
        }

        if(v == this.moreLayout) {

            // The popup list is created on the first click on the more area and reused until
            // detach.
            if (this.popupList == null) {
                popupList = createPopupList();
            }
            popupList.showAnchored(v);
        }
    }

    @Override
    public void onSetName(SetNameResult n) {
    }

    @Override
    public void onProfileInfo(ProfileInfoPkg p) {
        // Profile info updates only the displayed name, and only when its id matches playerId.
        updatePlayerName(p.mIdPlayer, p.mName);
    }

    @Override
    public void updatePlayerName(final long id, final String name) {

        if (id == playerId) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Concatenating with "" shows the text "null" for a null name instead of
                    // throwing.
                    nameText.setText("" + name);
                }
            });
        }
    }

    @Override
    public void updatePlayerValue(long id, final int value) {

        if (id == playerId) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A value of 1500 is shown as "Rating: 1500".
                    ratingText.setText("Rating: " + value);
                }
            });
        }
    }

    @Override
    public void updatePlayerAvatar(long id, Bitmap bitmap) {
    }

    @Override
    public void updatePlayerIcon(final long id, final Bitmap bitmap) {

        // Besides the id match, the avatar view must exist, since listeners are registered in
        // onServerAttach before the views are found.
        if(id == playerId && avatar != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ClientLog.info("PlayerInfoFrag: set bitmap for " + id);
                    avatar.setImageBitmap(bitmap);
                }
            });
        }
    }

    @Override
    public void updatePlayerStatus(final long id, final Enums.PlayerStatus status) {

        if (id == playerId) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    public abstract PopupList createPopupList();

    /**
     * Simulates a click on the more area, which creates the popup if it does not exist yet and
     * shows it.
     */
    public void showMoreMenu() {
        onClick(moreLayout);
    }
}
