package com.fenvenia.pitchlab.views;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One entry of the side menu: an icon and a title, clicked through View's own listener.
 */
public class ResideMenuItem extends LinearLayout {

    /**
     * The menu's header: an empty entry that leaves room above the others.
     */
    public ResideMenuItem(Context context) {
        super(context);
        setMinimumHeight(dp(96));
    }

    public ResideMenuItem(Context context, int icon, String title) {
        this(context, icon, title, false);
    }

    /**
     * With separated, the entry stands apart from the ones above it.
     */
    public ResideMenuItem(Context context, int icon, String title, boolean separated) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(dp(24), separated ? dp(40) : dp(12), dp(24), dp(12));
        ImageView iconView = new ImageView(context);
        iconView.setImageResource(icon);
        addView(iconView, new LayoutParams(dp(32), dp(32)));
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.DKGRAY);
        titleView.setTextSize(18);
        titleView.setPadding(dp(12), 0, 0, 0);
        addView(titleView);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
