/*
 * Builds the two challenge dialogs. The incoming one calls acceptChallenge on Accept and
 * denyChallenge on every cancel. The outgoing one calls cancelChallenge only from its negative
 * button.
 */
package com.zallevia.mpclient.activity.lobby;

import android.app.Activity;

import com.zallevia.mpclient.R;
import com.zallevia.mpclient.dialog.BaseDialog;
import com.zallevia.mpclient.cache.MultiplayerServer;

public class ChallengeDialogs
{
	public static BaseDialog createChallengeDialog(Activity activity, final MultiplayerServer server, long playerGuid, String playerName)
	{
	    // The placeholder message is replaced by setMessage below, once the rating has been looked
	    // up.
	    BaseDialog dialog = new BaseDialog(activity, activity.getString(R.string.mp_challenge_title), "Unset") {
            @Override
            public void onPositiveClick() {
                server.acceptChallenge();
                dismiss();
            }
            @Override
            public void onNegativeClick() { cancel(); }
            // Because cancel itself is overridden, Deny (through onNegativeClick) and any other
            // cancel both send the denial. Accept uses dismiss, so it does not deny.
            @Override public void cancel()
            {
                super.cancel();
                server.denyChallenge();
            }
	    };
	    
        dialog.setNegativeText(R.string.btn_deny);
        dialog.setPositiveText(R.string.btn_accept);
        
	    int rating = server.getPlayerCache().getRating(playerGuid);
		// Example: rating 1500 gives "<text> Name (1500)."; a negative rating leaves out the
		// bracket.
		dialog.setMessage(activity.getString(R.string.mp_challenge_text) + " " + playerName + (rating >= 0 ? " (" + rating + ")" : "") + ".");
        return dialog;
	}
	
	public static BaseDialog createOutgoingChallengeDialog(Activity activity, final MultiplayerServer server)
    {
	    BaseDialog dialog = new BaseDialog(activity, activity.getString(R.string.diag_challenge_out_title), activity.getString(R.string.diag_challenge_out)) {
            // Only this button sends cancelChallenge; a cancel from any other path does not.
            @Override
            public void onNegativeClick() { cancel(); server.cancelChallenge(); }
	    };
	    
        dialog.setNegativeText(activity.getString(R.string.btn_cancel));
        return dialog;
    }
}
