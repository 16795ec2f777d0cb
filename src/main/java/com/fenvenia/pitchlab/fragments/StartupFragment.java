/*
 * Shows one startup's logo and name, inflating the vote pager page layout and filling it from a
 * Startup passed in the fragment arguments.
 */
package com.fenvenia.pitchlab.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvenia.pitchlab.R;
import com.fenvenia.pitchlab.beans.Startup;
import com.fenvenia.pitchlab.utils.Utils;
import com.fenvenia.pitchlab.views.MyTextView;

public class StartupFragment extends Fragment {

	private ImageView mLogo;
	private MyTextView mName;
	private Startup mStartup;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.adapter_vote_pager, container, false);

		// Arguments must be set and must hold a Startup under "fragment_argument_venue"; otherwise
		// getArguments or mStartup is null and the view cannot be built.
		mStartup = (Startup) getArguments().getSerializable("fragment_argument_venue");

		mLogo = (ImageView) view.findViewById(R.id.image);
		mName = (MyTextView) view.findViewById(R.id.txt_name);

		Utils.displayRegularImage(getActivity(), mStartup.getLogo(), mLogo);
		mName.setText(mStartup.getName());

		return view;
	}

}
