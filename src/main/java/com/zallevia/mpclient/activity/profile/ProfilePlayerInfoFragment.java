/*
 * Extends the shared player info screen for the profile page. It adds a mail icon whose tap opens
 * a new mail to the shown player, and it supplies the "more" popup. Which popup is built depends
 * on whether the shown player is the local user. The own profile gets an edit menu for name,
 * description and avatar. Any other player gets a menu to add them as a buddy, ignore them or
 * report them.
 */
package com.zallevia.mpclient.activity.profile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zallevia.mpclient.R;
import com.zallevia.mpclient.activity.PlayerInfoFragment;
import com.zallevia.mpclient.activity.PopupList;
import com.zallevia.mpclient.activity.TextInputAct;
import com.zallevia.mpclient.activity.mail.MailEditorActivity;

public class ProfilePlayerInfoFragment extends PlayerInfoFragment {

    private ViewGroup mailButton;

    private PopupList optionsMenu;

    @Override
    protected void onServerActivityCreated() {
        super.onServerActivityCreated();
        // The icon is added after the base setup has run, and this fragment is registered as its
        // listener so taps reach onClick below.
        mailButton = addIconView(R.drawable.ic_mail_dark);
        mailButton.setOnClickListener(this);
    }

    @Override
    protected void onServerDetach() {
        super.onServerDetach();
        if (optionsMenu != null) {
            optionsMenu.dismiss();
            optionsMenu = null;
        }
    }

    @Override
    public void onClick(View view) {
        // The base handler sees every click first; the mail check only adds behaviour for the mail
        // icon.
        super.onClick(view);
        if (view == mailButton) {
            MailEditorActivity.startNew(getActivity(), -1, playerId);
        }
    }

    @Override
    public PopupList createPopupList() {
        // Equal ids mean the user is viewing their own profile, so the edit menu replaces the
        // actions for other players.
        if (playerId == server.getLocalGuid()) {
            return createEditMenu();
        } else {
            return new PopupList(getActivity(), R.array.profile_more_other) {
                @Override
                public void onItemClick(int index) {
                    // Indexes follow the order of the profile_more_other array: 0 adds a buddy, 1
                    // ignores the player and 2 opens a text input titled as a report. Any other
                    // index does nothing.
                    switch (index) {
                        case 0:
                            server.addBuddyId(playerId);
                            Toast.makeText(getActivity(), R.string.buddy_added, Toast.LENGTH_SHORT).show();
                            break;
                        case 1:
                            server.ignoreUser(playerId);
                            Toast.makeText(getActivity(), R.string.ignore_added, Toast.LENGTH_SHORT).show();
                            break;
                        case 2:
                            TextInputAct.launch(activity, 5,
                                    getResources().getString(R.string.report_title),
                                    "", true);
                            break;
                    }
                }
            };
        }
    }

    private PopupList createEditMenu() {
        return new PopupList(activity, R.array.profile_edit) {
            @Override
            public void onItemClick(int index) {
                switch (index) {
                    case 0:
                        // The name editor is prefilled with the current player name from the
                        // server.
                        NameAct.launch(activity, 1, server.getPlayerName());
                        break;
                    case 1:
                        TextInputAct.launch(activity, 2,
                                activity.getResources().getString(R.string.descr_title)
                                , ((Profile) getActivity()).getDescription(), true);
                        break;
                    case 2:
                        // The call is qualified with the outer class so the fragment's own onClick
                        // handles it as if avatarLayout had been tapped.
                        ProfilePlayerInfoFragment.this.onClick(avatarLayout);
                        break;
                    default:
                        break;
                }
            }
        };
    }
}
