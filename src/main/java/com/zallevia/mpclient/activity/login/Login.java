/*
 * Runs the login flow: on creation it resets and starts the server connection, registers five
 * pages and shows the connect page at index 4. The server's version answer either offers an update
 * or logs in with a stored account string, falling back to the selection page at index 0. Account
 * and guest logins go out as string arrays; on success the account string is saved for automatic
 * login (except for guests), the Intent passed in by startLogin is started and the activity
 * finishes. Callbacks post to handler and return early while stopped, and onRestart replays what
 * was skipped.
 */
package com.zallevia.mpclient.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.zallevia.general.AppUtils;
import com.zallevia.mpclient.R;
import com.zallevia.mpclient.activity.MpApplication;
import com.zallevia.mpclient.dialog.BaseDialog;
import com.zallevia.mpclient.log.ClientLog;
import com.zallevia.mpclient.cache.LoginListener;
import com.zallevia.mpclient.cache.MessageListener;
import com.zallevia.mpclient.cache.MultiplayerServer;
import com.zallevia.ui.BaseFragmentActivity;
import com.zallevia.ui.FragmentSwitcher;

public class Login extends BaseFragmentActivity implements LoginListener, MessageListener{
    
    private MpApplication app;
    private MultiplayerServer connection;
    private FragmentSwitcher pageStack;
    private Handler handler;
    private BaseDialog dialog;
    private Intent startIntent;
    /**
     * guestLogin and account record the latest login attempt; onLoginSuccess reads them to decide
     * what to save.
     */
    private boolean guestLogin = false;
    private String account = null;
    /**
     * Set in onStop and cleared in onRestart; posted callbacks skip their work while it is true.
     */
    private boolean stopped = false;
    /**
     * Lets onLoginSuccess act only once, since both the server callback and onRestart can call it.
     */
    private Boolean loginSucceeded = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.login);
        
        this.app = (MpApplication) this.getApplicationContext();
        this.handler = new Handler();
        
        // The Intent that startLogin put under "inte"; it is started once the login succeeds.
        this.startIntent = (Intent) this.getIntent().getParcelableExtra("inte");
        
        this.pageStack = new FragmentSwitcher(this, R.id.container);
        this.pageStack.registerFragment("selec", SelectFragment.class);
        this.pageStack.registerFragment("login", LoginFragment.class);
        this.pageStack.registerFragment("regist", RegisterFragment.class);
        this.pageStack.registerFragment("recov", RecoverFragment.class);
        this.pageStack.registerFragment("conne", ConnectFragment.class);
        
        // Listeners are added before start() so answers right after the start reach this activity.
        this.connection = app.resetServer();
        this.connection.addConnectionListener(this);
        this.connection.addMessageListener(this);
        this.connection.start();
        
        // Index 4 is the connect page, which waits for the version answer.
        this.pageStack.showFragment(4);
    }
    
    @Override
    public void onStop(){
        super.onStop();
        this.stopped = true;
    }
    
    @Override
    public void onRestart(){
        super.onRestart();
        this.stopped = false;
        // Takes up what was skipped while stopped: the login, or the version answer on the connect page.
        if(connection.getLocalGuid() > 0) onLoginSuccess();
        else if(account == null && pageStack.getCurrentIndex()==4 && connection.getLatestVersion() >= 0) onVersionChecked(connection.getLatestVersion());
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.connection.removeConnectionListener(this);
        this.connection.removeMessageListener(this);
        // The update dialog is closed with the activity so it does not outlive it.
        if (this.dialog != null) this.dialog.dismiss();
    }
    
    public void showPage(int idx) {
        this.pageStack.showFragment(idx);
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if(keyCode==KeyEvent.KEYCODE_BACK){
            // back from a sub page returns to the selection page
            int idx = this.pageStack.getCurrentIndex();
            // On the selection or connect page, back disconnects and falls through to the default
            // back handling instead of switching pages.
            if(idx==0 || idx==4) this.connection.disconnect();
            else{
                this.pageStack.showFragment(0);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * The account is kept so onLoginSuccess can save it; the password is only sent.
     */
    public void loginAccount(String account, String password){
        this.guestLogin = false;
        this.account = account;
        ClientLog.info("login account");
        sendLogin(connection, account, password);
    }
    
    /**
     * The guest id is also passed to setSavedPassword on success, but guestLogin keeps it out of
     * "login_shapass".
     */
    public void loginGuest(String id){
        this.guestLogin = true;
        this.account = id;
        ClientLog.info("login guest");
        this.connection.sendArray(new String[]{"glogin", id});
    }
    
    @Override
    public void onMessage(Object msg) {
        if (msg instanceof String[]) {
            String[] arr = (String[]) msg;
            // Any non-zero result while still on the connect page, such as a failed automatic
            // login, moves the user to the selection page to log in by hand; result 0 changes
            // nothing here.
            if(arr[0].equals("login") && arr[1].equals("res")){
                final int result = Integer.valueOf(arr[2]);
                ClientLog.info("login result: " + result);
                handler.post(new Runnable(){
                    @Override
                    public void run(){
                        ClientLog.info("handle login result " + result);
                        switch(result){
                        case 0:
                            break;
                        default:
                            if(pageStack.getCurrentIndex()==4) pageStack.showFragment(0);
                            break;
                        }
                    }
                });
            }
        }
        
    }
    
    @Override public void onLoginSuccess() {
        handler.post(new Runnable(){
            @Override
            public void run() {
                // Skips while stopped, leaving onRestart to replay it, and ignores repeated calls
                // after success.
                if(stopped || loginSucceeded) return;
                ClientLog.info("Login: onLoginSuccess, start intent");
                if(account!=null){
                    if(!guestLogin){
                        // Saving under "login_shapass" lets onVersionChecked log in automatically
                        // on a later start.
                        getSharedPreferences("prefs_mp", Context.MODE_PRIVATE).edit()
                            .putString("login_shapass", account).commit();
                    }
                    connection.setSavedPassword(account);
                }
                loginSucceeded = true;
                // Finishing after starting the target leaves no login screen to return to with
                // back.
                startActivity(startIntent);
                finish();
            }
        });
    }
    
    @Override public void onConnectionLost() {}
    @Override public void onConnectionClosed() {}
    
    @Override public void onVersionChecked(final int latestVersion) {
        this.handler.post(new Runnable(){
            @Override
            public void run() {
                if(stopped) return;
                // With an installed version code of 40 and a latest of 42 the update dialog shows;
                // with 42 and 42 the login goes ahead.
                int appver = AppUtils.getVersionCode(app);
                // installed version is older than the latest one: offer an update
                if(appver < latestVersion){
                    // Built once and reused if the answer arrives again.
                    if(dialog == null){
                        dialog = new BaseDialog(Login.this, R.string.mp_new_version_title, R.string.mp_new_version){
                            @Override
                            public void onPositiveClick() {
                                super.onPositiveClick();
                                // The store link is the configured prefix followed by the package
                                // name.
                                final Uri uri = Uri.parse(app.getConfig().mMarketLinkPrefix + app.getPackageName());
                                final Intent i = new Intent(Intent.ACTION_VIEW, uri);
                                i.putExtra("unique_data", System.currentTimeMillis());
                                final Intent chooser = Intent.createChooser(i, "Update available");
                                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(chooser);
                                dismiss();
                                // Both buttons disconnect and finish, so an outdated install
                                // cannot go on to log in.
                                connection.disconnect();
                                Login.this.finish();
                            }
                            @Override
                            public void onNegativeClick() {
                                super.onNegativeClick();
                                cancel();
                                connection.disconnect();
                                Login.this.finish();
                            }
                        };
                        dialog.setPositiveText(R.string.btn_alright);
                        dialog.setNegativeText(R.string.btn_return);
                    }
                    dialog.show();
                }
                else{
                    // log in automatically with the stored hash, if any
                    final SharedPreferences settings = getSharedPreferences("prefs_mp", Context.MODE_PRIVATE);
                    final String autoPass = settings.getString("login_shapass", null);
                    if(autoPass == null){
                        pageStack.showFragment(0);
                    }
                    else loginAccount(autoPass, autoPass);
                }
            }
        });
    }
    
    /**
     * Wraps the Intent to open after login as the "inte" extra of a Login Intent and starts it.
     */
    public static void startLogin(Activity a, Intent i){
        Intent in = new Intent(a, Login.class);
        in.putExtra("ud", System.currentTimeMillis());
        in.putExtra("inte", i);
        a.startActivity(in);
    }
    
    public static void clearSavedPassword(Context c){
        // Writing null removes the key, so onVersionChecked then finds no stored login and shows
        // the selection page.
        c.getSharedPreferences("prefs_mp", Context.MODE_PRIVATE).edit().putString("login_shapass", null).commit();
    }
    
    /**
     * Reads the guest key that SelectFragment stores; null when the device has none.
     */
    public static String getAuthKey(Context c){
        return c.getSharedPreferences("prefs_mp", Context.MODE_PRIVATE).getString("auth_key", null);
    }
    
    /**
     * Static so a login can be sent through any connection without a Login instance.
     */
    public static void sendLogin(MultiplayerServer connection, String account, String password){
        connection.sendArray(new String[]{"login", account, password});
    }
}
