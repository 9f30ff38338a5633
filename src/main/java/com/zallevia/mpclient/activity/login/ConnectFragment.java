/*
 * Page that shows the login_connect layout and binds no views or listeners of its own.
 */
package com.zallevia.mpclient.activity.login;

import android.view.View;

import com.zallevia.mpclient.R;
import com.zallevia.ui.BaseFragment;

public class ConnectFragment extends BaseFragment {
    protected int getLayoutId(){
        return R.layout.login_connect;
    }
    protected void initViews(View v) {
        
    }
}
