/*
 * Login form page: after checking that both fields are filled, it hashes the account and password
 * pair and hands both hashes to Login.loginAccount while a progress dialog shows. Login result
 * messages from the server close the progress dialog and, for any non-zero code, open an error
 * dialog; the return and recover buttons switch Login pages. The message listener is added when
 * the view is created and removed in onServerDestroy.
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
import com.galvotix.util.text.StringUtil;

public class LoginFragment extends ServerFragment implements View.OnClickListener, MessageListener {
    
    private Login loginActivity;
    private EditText accountText;
    private BaseDialog errorDialog;
    private Button loginButton, returnButton, recoverButton;
    private EditText passwordText;
    private ProgressDialog progress;
    
    @Override protected void onServerViewCreated(View v){
        this.loginActivity = (Login) this.getActivity();
        
        this.accountText = (EditText)v.findViewById(R.id.edit_acc);
        this.passwordText = (EditText)v.findViewById(R.id.edit_pass);
        this.loginButton = (Button)v.findViewById(R.id.btn_login);
        this.returnButton = (Button)v.findViewById(R.id.btn_return);
        this.recoverButton = (Button)v.findViewById(R.id.btn_recover);
        
        this.loginButton.setOnClickListener(this);
        this.returnButton.setOnClickListener(this);
        this.recoverButton.setOnClickListener(this);
        this.server.addMessageListener(this);
    }
    
    @Override
    protected void onServerDestroy(){
        this.server.removeMessageListener(this);
        if(this.errorDialog != null) this.errorDialog.dismiss();
        if(this.progress != null) this.progress.dismiss();
    }
    
    @Override protected void onServerActivityCreated() {
        
    }
    
    public void onClick(View v){
        if(v == this.loginButton){
            AppUtils.hideKeyboard(this.getActivity(), v);
            final String account = this.accountText.getText().toString();
            final String passwordInput = this.passwordText.getText().toString();
            // Empty input goes through the same error path as a server answer, using code 3.
            if(account.length() <= 0 || passwordInput.length() <= 0){
                this.showLoginError(3);
                return;
            }
            // Created once and reused for later attempts; onServerDestroy dismisses it.
            if(this.progress==null){
                this.progress = new ProgressDialog(this.getActivity());
                this.progress.setMessage(this.getString(R.string.submitting));
            }
            this.progress.show();
            // only hashes of "account:password" are sent
            final String accountHash = StringUtil.hashLoginKey(account + (":" + passwordInput));
            // Both hashes come from the same joined text, for example "user1" and "pw" give
            // "user1:pw" to each hash function.
            final String passwordHash = StringUtil.hashLoginSecret(account + (":" + passwordInput));
            loginActivity.loginAccount(accountHash, passwordHash);
        }
        
        if(v == this.returnButton){
            AppUtils.hideKeyboard(this.getActivity(), v);
            this.loginActivity.showPage(0);
        }
        
        if(v == this.recoverButton){
            AppUtils.hideKeyboard(this.getActivity(), v);
            this.loginActivity.showPage(3);
        }
    }
    
    @Override protected int getLayoutId(){
        return R.layout.login_login;
    }
    
    /**
     * Posted to the handler; it always closes the previous error dialog and the progress dialog
     * first, then for code 0 shows nothing, for 3 the missing-credentials text, for 2 the banned
     * text and for any other code, such as 1, the wrong-login text.
     */
    private void showLoginError(final int error){
        this.handler.post(new Runnable(){
            @Override public void run(){
                if(errorDialog != null) errorDialog.dismiss();
                if(progress != null) progress.dismiss();
                
                int resid;
                switch(error) {
                case 0: return;
                case 3:
                    resid = R.string.diag_login_fail_missing_credentials;
                    break;
                case 2:
                    resid = R.string.diag_login_fail_banned;
                    break;
                default:
                    resid = R.string.diag_login_fail_wrong_login;
                    break;
                }
                
                // A new dialog per error, with a single button that closes it.
                errorDialog = new BaseDialog(getActivity(), null, getString(resid), -1){
                    @Override
                    public void onPositiveClick() {
                        super.onPositiveClick();
                        dismiss();
                    }
                };
                errorDialog.setPositiveText(R.string.btn_return);
                errorDialog.show();
            }
        });
    }
    
    @Override
    public void onMessage(Object msg) {
        if (msg instanceof String[]) {
            final String[] arr = (String[]) msg;
            if(arr[0].equals("login") && arr[1].equals("res")){
                // The third entry carries the numeric result code.
                showLoginError(Integer.valueOf(arr[2])); 
            }
        }
        
    }
}
