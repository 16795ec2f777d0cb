/*
 * Shows the startup of the month described by a pushed JSON string and lets the user share it.
 * init reads the "PushedData" argument, and populateView parses its name, picture and pitch fields
 * into the fragment's strings and fills the logo and name views. The share button either asks the
 * user to sign up or opens a comment dialog. The dialog hands the comment, the pitch id and the
 * stored user id to MainActivity.shareOn.
 */
package com.fenvenia.pitchlab.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.fenvenia.pitchlab.MainActivity;
import com.fenvenia.pitchlab.R;
import com.fenvenia.pitchlab.utils.Utils;
import com.fenvenia.pitchlab.views.MyButton;
import com.fenvenia.pitchlab.views.MyEditText;
import com.fenvenia.pitchlab.views.MyTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class StartupOfTheMonthFragment extends Fragment implements View.OnClickListener {
	private ImageView mStartupLogo;
	private MyButton mShareButton;
	private MyTextView mStartupNameTextView;
	private String mStartupName;
	private String mPushedData;
	private String mStartupImageURL;
	private String mStartupID;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_startup_of_month, container, false);
		init(rootView);
		return rootView;
	}

	private void init(ViewGroup rootView) {
		mStartupLogo = (ImageView) rootView.findViewById(R.id.image);
		mStartupNameTextView = (MyTextView) rootView.findViewById(R.id.txt_startup_name);
		mShareButton = (MyButton) rootView.findViewById(R.id.btn_share);
		mShareButton.setOnClickListener(this);

		// A missing "PushedData" key gives null, and populateView then leaves the views empty.
		mPushedData = getArguments().getString("PushedData");

		try {
			populateView();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}



	private void populateView() throws JSONException {
		if (mPushedData != null) {

			// JSONObject.getString throws if any of the three keys is absent. The views are only
			// filled after all three are read, so a partial payload leaves them blank and the
			// exception is printed by init.
			JSONObject mPushedJsonObject = new JSONObject(mPushedData);
			mStartupName = mPushedJsonObject.getString("name");
			mStartupImageURL = mPushedJsonObject.getString("picture");
			mStartupID = mPushedJsonObject.getString("pitch");

			mStartupNameTextView.setText(mStartupName);
			Utils.displayRegularImage(getActivity(), mStartupImageURL, mStartupLogo);

		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_share:
			// Checked in order: no stored user id asks for signup, then a Facebook login shares on
			// Facebook, then a Twitter login shares on Twitter, and with neither the signup popup
			// is shown.
			if(Utils.readFromSharedPreferences(getActivity(), "pitchlab_preferences_my_user_id") == null)
				((MainActivity) getActivity()).showSignupPopup(Utils.Type.FACEBOOK);
			else if(Utils.isLogedToFacebook(getActivity()))
				showShareEventPopup(Utils.Type.FACEBOOK);
			else if(Utils.isLogedToTwitter(getActivity()))
				showShareEventPopup(Utils.Type.TWITTER);
			else
				((MainActivity) getActivity()).showSignupPopup(Utils.Type.FACEBOOK);
			break;
		default:
			break;
		}
	}

	private void showShareEventPopup(final Utils.Type socialMedia) {
		final Dialog mDialog = new Dialog(getActivity(), R.style.alert_dialog);
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.dialog_facebook_share, null);

		ImageView mEventImage = (ImageView) dialogView.findViewById(R.id.img_logo);
		final MyEditText mCommentEditText = (MyEditText) dialogView.findViewById(R.id.edt_share);
		final View mGo = dialogView.findViewById(R.id.btn_share);

		Utils.displayRegularImage(getActivity(), mStartupImageURL, mEventImage);

		mGo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty comment does nothing and keeps the dialog open; a non-empty one closes
				// the dialog before sharing.
				if(mCommentEditText.getText() != null && mCommentEditText.getText().toString().length() > 0){
					mDialog.dismiss();
					String mEnteredComment = mCommentEditText.getText().toString();
					// The user id is read again at click time rather than reused from the button
					// check, and the share is sent as type "event" with the pitch id.
					String mMyUserID = Utils.readFromSharedPreferences(getActivity(), "pitchlab_preferences_my_user_id");
					if(mMyUserID == null)
						Utils.showToastOnUiTread(getActivity(), "error");
					else
						((MainActivity) getActivity()).shareOn(socialMedia, "event", mStartupID, mMyUserID, mEnteredComment);
				}
			}
		});

		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(dialogView);
		mDialog.show();
		// A transparent window background lets only the inflated dialog layout show.
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

	}

	@Override
	public void onResume() {
		super.onResume();
		((MainActivity) getActivity()).setActivityTitle(getString(R.string.view_title_startup_of_month), 0);
	}
}
