package com.fenvenia.pitchlab.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Side menu that lies behind the activity's content. Opening it shrinks the content towards the
 * other side, uncovering the menu's items; a tap on the shrunken content closes it.
 */
public class ResideMenu extends FrameLayout {

    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    private final LinearLayout[] mMenus = new LinearLayout[2];
    private View mContent;
    private OnMenuListener mMenuListener;
    private float mScaleValue = 0.5f;
    private boolean mOpened;
    private final List<View> mIgnoredViews = new ArrayList<View>();
    private final List<Integer> mDisabledDirections = new ArrayList<Integer>();
    private float mDownX;
    private boolean mSwipeIgnored;

    public ResideMenu(Context context) {
        super(context);
        for (int direction = DIRECTION_LEFT; direction <= DIRECTION_RIGHT; direction++) {
            mMenus[direction] = new LinearLayout(context);
            mMenus[direction].setOrientation(LinearLayout.VERTICAL);
            mMenus[direction].setVisibility(GONE);
            addView(mMenus[direction], new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                    direction == DIRECTION_LEFT ? Gravity.LEFT : Gravity.RIGHT));
        }
    }

    /**
     * Moves the activity's content into the menu, which takes its place in the window.
     */
    public void attachToActivity(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        mContent = decorView.getChildAt(0);
        decorView.removeViewAt(0);
        addView(mContent);
        decorView.addView(this, 0);
    }

    public void setMenuListener(OnMenuListener menuListener) {
        mMenuListener = menuListener;
    }

    /**
     * The content's size while the menu is open, as a share of its full size.
     */
    public void setScaleValue(float scaleValue) {
        mScaleValue = scaleValue;
    }

    public void addMenuItem(ResideMenuItem menuItem, int direction) {
        mMenus[direction].addView(menuItem);
    }

    public void setSwipeDirectionDisable(int direction) {
        mDisabledDirections.add(direction);
    }

    /**
     * A swipe that starts on this view doesn't move the menu.
     */
    public void addIgnoredView(View view) {
        mIgnoredViews.add(view);
    }

    public void openMenu(int direction) {
        mOpened = true;
        mMenus[direction].setVisibility(VISIBLE);
        mMenus[1 - direction].setVisibility(GONE);
        mContent.setPivotX(direction == DIRECTION_LEFT ? getWidth() : 0);
        mContent.setPivotY(getHeight() / 2f);
        mContent.setScaleX(mScaleValue);
        mContent.setScaleY(mScaleValue);
        if (mMenuListener != null) {
            mMenuListener.openMenu();
        }
    }

    public void closeMenu() {
        mOpened = false;
        mContent.setScaleX(1);
        mContent.setScaleY(1);
        mMenus[DIRECTION_LEFT].setVisibility(GONE);
        mMenus[DIRECTION_RIGHT].setVisibility(GONE);
        if (mMenuListener != null) {
            mMenuListener.closeMenu();
        }
    }

    public boolean isOpened() {
        return mOpened;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Rect contentRect = new Rect();
        mContent.getHitRect(contentRect);
        boolean onContent = contentRect.contains((int) ev.getX(), (int) ev.getY());
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mSwipeIgnored = false;
            for (View view : mIgnoredViews) {
                Rect rect = new Rect();
                if (view.getGlobalVisibleRect(rect) && rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    mSwipeIgnored = true;
                }
            }
        }
        if (mOpened && onContent) {
            // The shrunken content takes no touches: a tap or swipe on it closes the menu.
            if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                closeMenu();
            }
            return true;
        }
        float distance = ev.getX() - mDownX;
        if (!mOpened && !mSwipeIgnored && ev.getActionMasked() == MotionEvent.ACTION_UP
                && Math.abs(distance) > ViewConfiguration.get(getContext()).getScaledTouchSlop() * 4) {
            // A swipe to the right uncovers the left menu, and the other way round.
            int direction = distance > 0 ? DIRECTION_LEFT : DIRECTION_RIGHT;
            if (!mDisabledDirections.contains(direction) && mMenus[direction].getChildCount() > 0) {
                openMenu(direction);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface OnMenuListener {
        void openMenu();

        void closeMenu();
    }
}
