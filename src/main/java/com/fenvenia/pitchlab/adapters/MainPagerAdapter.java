/*
 * Fills a view pager with one new ImageFragment per entry of the slider list, passing that entry's
 * string to the fragment under the "image" argument key. A null list gives an empty pager.
 */
package com.fenvenia.pitchlab.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenvenia.pitchlab.fragments.ImageFragment;

import java.util.ArrayList;

public class MainPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<String> mSliderImages;

	public MainPagerAdapter(FragmentManager fm, ArrayList<String> mSliderImages) {
		super(fm);

		this.mSliderImages = mSliderImages;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when it holds no fragment for the position yet.
		Fragment mFragment = new ImageFragment();
		Bundle mBundle = new Bundle();
		mBundle.putString("image", mSliderImages.get(position));
		mFragment.setArguments(mBundle);
		return mFragment;
	}

	@Override
	public int getCount() {
		return mSliderImages == null ? 0 : mSliderImages.size();
	}

}
