package com.fenvenia.pitchlab.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Fades a slider page out as it moves away from the centre.
 */
public class ViewPagerTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(Math.max(0, 1 - Math.abs(position)));
    }
}
