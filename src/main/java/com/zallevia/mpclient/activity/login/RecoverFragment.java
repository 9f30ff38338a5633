/*
 * Password recovery page: the continue button sends the typed text to the server as a "recover"
 * array, and the "recov" result message selects the text of a result dialog. Each shown result
 * also builds an analytics event carrying its status. The message listener is added when the view
 * is created and removed in onServerDestroy.
 */
package com.zallevia.mpclient.activity.login;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zallevia.general.AppUtils;
import com.zallevia.mpclient.R;
import com.zallevia.mpclient.activity.ServerFragment;
import com.zallevia.mpclient.dialog.BaseDialog;
import com.zallevia.mpclient.cache.MessageListener;
import com.google.android.gms.analytics.HitBuilders;

public class RecoverFragment extends ServerFragment implements View.OnClickListener, MessageListener {
    
    private Button continueButton, returnButton;
    private BaseDialog dialog;
    private EditText emailText;
    private Login loginActivity;
    private ProgressDialog progress;
    
    @Override
    protected void onServerViewCreated(View v){
        this.loginActivity = (Login) this.getActivity();
        
        this.emailText = (EditText) v.findViewById(R.id.email);
        
        this.continueButton = (Button) v.findViewById(R.id.btn_continue);
        this.returnButton = (Button) v.findViewById(R.id.btn_return);
        
        this.continueButton.setOnClickListener(this);
        this.returnButton.setOnClickListener(this);
        this.server.addMessageListener(this);
    }
    
    @Override
    protected void onServerDestroy() {
        this.server.removeMessageListener(this);
    }
    
    @Override protected void onServerActivityCreated() {
        
    }
    
    @Override
    protected int getLayoutId(){
        return R.layout.login_recover;
    }
    
    @Override
    public void onClick(View v){
        if(v == this.continueButton){
            if(this.progress == null){
                this.progress = new ProgressDialog(this.getActivity());
                this.progress.setMessage(this.getString(R.string.submitting));
            }
            // The progress dialog appears before the empty check; for empty input
            // showRecoverResult(1) closes it again.
            this.progress.show();
            final String key = this.emailText.getText().toString();
            // Empty input is answered locally as status 1 without contacting the server, and the
            // early return leaves the keyboard open.
            if(key.length() > 0) server.sendArray(new String[]{"recover", key});
            else{
                showRecoverResult(1);
                return;
            }
            AppUtils.hideKeyboard(this.getActivity(), v);
        }
        if(v == this.returnButton){
            loginActivity.showPage(0);
            AppUtils.hideKeyboard(this.getActivity(), v);
        }
    }
    
    /**
     * Status 0 reports success and returns to the selection page, 2 shows the wait text, and any
     * other status shows the not-found text.
     */
    private void showRecoverResult(final int status){
        this.handler.post(new Runnable(){
            @Override public void run(){
                if(dialog != null) dialog.dismiss();
                if(progress != null) progress.dismiss();
                
                int resid;
                switch(status){
                case 0:
                    resid = R.string.diag_recover_success;
                    loginActivity.showPage(0);
                    break;
                case 2:
                    resid = R.string.diag_recover_wait;
                    break;
                default:
                    resid = R.string.diag_recover_email_not_found;
                    break;
                }
                
                dialog = new BaseDialog(getActivity(), null, getString(resid), -1){
                    @Override
                    public void onPositiveClick() {
                        super.onPositiveClick();
                        dismiss();
                    }
                };
                dialog.setPositiveText(R.string.btn_return);
                dialog.show();
                // The event carries the texts "Account", "Recover" and "Result" joined with the
                // status, for example "Result2".
                loginActivity.getTracker().a(new HitBuilders.EventBuilder()
                        .a("Account")
                        .b("Recover")
                        .c("Result" + status).a());
            }
        });
    }
    
    @Override
    public void onMessage(Object msg){
        if (msg instanceof String[]) {
            String[] arr = (String[]) msg;
            
            // The third entry carries the numeric status.
            if(arr[0].equals("recov") && arr[1].equals("res")) showRecoverResult(Integer.valueOf(arr[2]));
        }
    }
}
