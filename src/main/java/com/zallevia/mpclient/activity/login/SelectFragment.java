/*
 * Entry page for the login flow: the login and register buttons switch Login to pages 1 and 2, and
 * guest play reuses or creates a stored guest key and sends it through Login.loginGuest. When a
 * guest key is already stored, the new-account text shows the upgrade string instead.
 */
package com.zallevia.mpclient.activity.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zallevia.general.AppUtils;
import com.zallevia.mpclient.R;
import com.zallevia.ui.BaseFragment;

public class SelectFragment extends BaseFragment implements View.OnClickListener{
    
    private Button loginButton, registerButton, guestButton;
    private Login loginActivity;
    private ProgressDialog progress;
    
    protected int getLayoutId(){
        return R.layout.login_select;
    }
    
    protected void initViews(View v){
        this.loginActivity = (Login) this.getActivity();
        
        this.loginButton = (Button) v.findViewById(R.id.btn_login);
        this.registerButton = (Button) v.findViewById(R.id.btn_register);
        this.guestButton = (Button) v.findViewById(R.id.btn_guest);
        
        // A stored guest key switches the text to the upgrade string.
        if(Login.getAuthKey(this.getActivity()) != null){
            TextView upgradeText = (TextView) v.findViewById(R.id.txt_new_acc);
            upgradeText.setText(R.string.upgrade_acc);
        }
        
        this.loginButton.setOnClickListener(this);
        this.registerButton.setOnClickListener(this);
        this.guestButton.setOnClickListener(this);
    }
    
    @Override public void onDestroy(){
        super.onDestroy();
        if(this.progress != null) this.progress.dismiss();
    }
    
    public void onClick(View v) {
        if(v == this.loginButton){
            loginActivity.showPage(1);
        }
        if(v == this.registerButton){
            loginActivity.showPage(2);
        }
        if(v == this.guestButton){
            // guests log in with a generated key that is kept for later logins
            String key = null;
            final SharedPreferences settings = this.getActivity().getSharedPreferences("prefs_mp", Context.MODE_PRIVATE);
            // An existing key is reused; otherwise one is generated and committed before the
            // login, so later guest logins send the same key.
            if(settings.contains("auth_key")) key = settings.getString("auth_key", "ERROR");
            else{
                key = AppUtils.generateUniqueId(this.getActivity());
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("auth_key", key);
                editor.commit();
            }
            
            // Created once and reused; onDestroy dismisses it.
            if(this.progress==null){
                this.progress = new ProgressDialog(this.getActivity());
                this.progress.setMessage(this.getString(R.string.submitting));
            }
            this.progress.show();
            
            this.loginActivity.loginGuest(key);
        }
    }
}
