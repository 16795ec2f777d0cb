/*
 * Each constructor hands its attributes to MyTextView.setFont once the EditText is built, so
 * font_style works as on text views; there is no context-only constructor, so it comes from
 * layouts.
 */
package com.fenvenia.pitchlab.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText drawn in the app's fonts, as MyTextView.
 */
public class MyEditText extends EditText {

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        MyTextView.setFont(this, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        MyTextView.setFont(this, attrs);
    }
}
