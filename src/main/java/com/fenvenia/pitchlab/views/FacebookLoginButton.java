package com.fenvenia.pitchlab.views;

import com.facebook.model.GraphUser;

/**
 * Holds the Facebook user callback under this name; LoginButton is the button itself.
 */
public class FacebookLoginButton {

    public interface UserInfoChangedCallback {
        void onUserInfoFetched(GraphUser user);
    }
}
