/*
 * Shows one image, named by the "image" argument, in a pager page whose layout root is itself the
 * ImageView.
 */
package com.fenvenia.pitchlab.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvenia.pitchlab.R;
import com.fenvenia.pitchlab.utils.Utils;

public class ImageFragment extends Fragment {
	private String mDrawable;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root is cast to ImageView below, so adapter_image_pager must have an
		// ImageView as its root.
		View result = inflater.inflate(R.layout.adapter_image_pager, container,
				false);

		mDrawable = getArguments().getString("image");

		try {
			Utils.displayRegularImage(getActivity(),mDrawable,(ImageView) result);
			
		} catch (OutOfMemoryError ex) {
			// image too large: leave the view empty
		}

		return result;
	}

}
