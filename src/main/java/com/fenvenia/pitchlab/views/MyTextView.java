/*
 * Each constructor lets TextView build the view, then calls setFont with the layout's attributes.
 * setFont is package-private and static so the sibling button and edit text reuse it unchanged.
 */
package com.fenvenia.pitchlab.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenvenia.pitchlab.R;
import com.fenvenia.pitchlab.utils.Constants;

/**
 * TextView drawn in the app's fonts; the layout's font_style picks light, regular or bold.
 */
public class MyTextView extends TextView {

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont(this, attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFont(this, attrs);
    }

    /**
     * Shared by MyTextView, MyEditText and MyButton. Without font_style the regular font is used.
     */
    static void setFont(TextView view, AttributeSet attrs) {
        // In the layout editor's preview no assets are loaded, and the view keeps its default
        // typeface.
        if (view.isInEditMode()) {
            return;
        }
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.MyFont);
        int style = a.getInt(R.styleable.MyFont_font_style, Constants.FONT_STYLE_REGULAR);
        // The TypedArray is recycled only after the style has been read out of it.
        a.recycle();
        // Any value other than light or bold also ends up with the regular font.
        String font = Constants.FONT_NAME_REGULAR;
        if (style == Constants.FONT_STYLE_LIGHT) {
            font = Constants.FONT_NAME_LIGHT;
        } else if (style == Constants.FONT_STYLE_BOLD) {
            font = Constants.FONT_NAME_BOLD;
        }
        view.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), font));
    }
}
