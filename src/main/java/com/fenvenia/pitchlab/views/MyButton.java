/*
 * Both constructors apply MyTextView.setFont after the superclass setup, so the layout's
 * font_style picks the typeface; with no context-only constructor, it is built from layouts.
 */
package com.fenvenia.pitchlab.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button drawn in the app's fonts, as MyTextView.
 */
public class MyButton extends Button {

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        MyTextView.setFont(this, attrs);
    }

    public MyButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        MyTextView.setFont(this, attrs);
    }
}
