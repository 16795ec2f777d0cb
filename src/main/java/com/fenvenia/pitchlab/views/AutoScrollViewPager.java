package com.fenvenia.pitchlab.views;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that moves to the next page on its own, every delay given to startAutoScroll.
 */
public class AutoScrollViewPager extends ViewPager {

    private int mDelay;
    private boolean mCycle = true;
    private final Handler mHandler = new Handler();
    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            int next = getCurrentItem() + 1;
            if (adapter != null && next < adapter.getCount()) {
                setCurrentItem(next, true);
            } else if (mCycle) {
                setCurrentItem(0, true);
            } else {
                // Without cycling, the pager stays on the last page.
                return;
            }
            mHandler.postDelayed(this, mDelay);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll(int delayMillis) {
        mDelay = delayMillis;
        mHandler.removeCallbacks(mScrollTask);
        mHandler.postDelayed(mScrollTask, delayMillis);
    }

    /**
     * Whether the last page is followed by the first one.
     */
    public void setCycle(boolean cycle) {
        mCycle = cycle;
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }
}
