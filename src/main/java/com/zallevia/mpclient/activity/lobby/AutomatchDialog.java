/*
 * Shows a waiting dialog while the client sits in the service's admin channel, and closes it when
 * the server reports a match. show joins the channel and resets the cancel flag. The first Cancel
 * press (or Back) leaves the channel and relabels the button as waiting; a second press cancels
 * the dialog. The dialog listens for server messages only while attached to a window. On detach it
 * leaves the channel if no cancel was requested, so the channel is left on either path.
 */
package com.zallevia.mpclient.activity.lobby;

import android.app.Activity;
import android.os.Handler;
import android.view.KeyEvent;

import com.zallevia.mpclient.R;
import com.zallevia.mpclient.dialog.BaseDialog;
import com.zallevia.mpclient.log.ClientLog;
import com.zallevia.mpclient.cache.MessageListener;
import com.zallevia.mpclient.cache.MultiplayerServer;

public class AutomatchDialog extends BaseDialog implements MessageListener
{
    private MultiplayerServer matchService;
    /**
     * True once Cancel has been pressed. It decides whether the next press closes the dialog and
     * whether detach still has to leave the channel.
     */
    private boolean cancelRequested = false;
    /**
     * onMessage posts through this handler, so dismiss runs on the handler's thread rather than on
     * the thread that delivered the message.
     */
    private Handler handler = new Handler();

    public AutomatchDialog(Activity activity, MultiplayerServer service)
    {
        super(activity, R.string.diag_automatch_title, R.string.diag_automatch);
        matchService = service;
        
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }
    
    @Override
    public void show() {
        setPositiveText(R.string.btn_cancel);
        super.show();
        // Reset on every show, so a reused dialog starts again with a fresh first-press state.
        cancelRequested = false;
        matchService.joinAdminChannel();
    }
    
    @Override
    public void onPositiveClick() {
        if (!cancelRequested) {
            setPositiveText(R.string.btn_waiting);
            // The flag is set only after leaving, and from then on detach skips its own
            // leaveAdminChannel call.
            matchService.leaveAdminChannel();
            cancelRequested = true;
            ClientLog.info("AutomatchDiag: cancel clicked");
        } else {
            cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back before any cancel acts like the first Cancel press and is consumed. After that it
        // falls through to the default key handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !cancelRequested) { onPositiveClick(); return true; }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNegativeClick() { }

    
    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        matchService.addMessageListener(this);
        ClientLog.info("AutomatchDiag: attached");
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        matchService.removeMessageListener(this);
        if (!cancelRequested)
        {
            ClientLog.info("AutomatchDiag: detached, but not cancelled");
            matchService.leaveAdminChannel();    
        }
    }

    @Override
    public void onMessage(Object objData)
    {
        if (objData instanceof String[])
        {
            String[] strData = (String[]) objData;
            // Only a message whose first element is "am" and second is "c" closes the dialog; any
            // other content is ignored.
            if (strData[0].equals("am")) {
                if (strData[1].equals("c")) handler.post(new Runnable() { @Override public void run() {
                    dismiss();
                }});
            }
        }
    }
}
