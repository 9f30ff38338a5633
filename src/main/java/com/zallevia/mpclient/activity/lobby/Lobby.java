package com.zallevia.mpclient.activity.lobby;

import com.zallevia.ui.BaseFragmentActivity;

/**
 * The lobby screen, started after login. Its fragments come with the lobby issue.
 */
public class Lobby extends BaseFragmentActivity {
}
