package com.fenvenia.pitchlab.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The profile screen's Facebook login button: the Facebook SDK's button, whose
 * UserInfoChangedCallback and OnErrorListener it shares.
 */
public class LoginButton extends com.facebook.widget.LoginButton {

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
