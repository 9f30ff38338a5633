package com.zallevia.mpclient.activity.lobby;

/**
 * An item whose progress the lobby footer shows in a row (see ProgressListener).
 */
public interface FooterItem {
}
