/*
 * Fills a view pager with one new StartupFragment per Startup, handing the whole object to the
 * fragment as a Serializable argument under the "fragment_argument_venue" key. A null list yields
 * no pages.
 */
package com.fenvenia.pitchlab.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenvenia.pitchlab.beans.Startup;
import com.fenvenia.pitchlab.fragments.StartupFragment;

import java.util.ArrayList;

public class VotingPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Startup> mStartups;

    public VotingPagerAdapter(FragmentManager fm, ArrayList<Startup> mStartups) {
        super(fm);

        this.mStartups = mStartups;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment mFragment = new StartupFragment();
        Bundle mBundle = new Bundle();
        // The Startup travels through the fragment's arguments Bundle, which putSerializable
        // allows because the type is Serializable.
        mBundle.putSerializable("fragment_argument_venue", mStartups.get(position));
        mFragment.setArguments(mBundle);
        return mFragment;
    }

    @Override
    public int getCount() {
        return mStartups == null ? 0 : mStartups.size();
    }

}
