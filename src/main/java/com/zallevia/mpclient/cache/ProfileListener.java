/*
 * Receives a player's profile information and the result of a name change.
 */
package com.zallevia.mpclient.cache;

import com.zallevia.mpclient.ProfileInfoPkg;
import com.zallevia.mpclient.SetNameResult;

public interface ProfileListener {

    void onProfileInfo(ProfileInfoPkg info);

    void onSetName(SetNameResult info);
}
