/*
 * Shows one event: its title, description and image, a gallery of its startups and, when the event
 * has a video, a YouTube player fragment added after a delay. The event and an optional category
 * come from the fragment arguments. onViewCreated reads them through initViews and inflateEvent
 * before it starts tracking the event. The fragment can also open a sign-up dialog whose button
 * replaces the content with a MyProfileFragment.
 */
package com.fenvenia.pitchlab.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Gallery;
import android.widget.LinearLayout;

import com.flaviofaria.kenburnsview.KenBurnsView;
import com.fenvenia.pitchlab.MainActivity;
import com.fenvenia.pitchlab.R;
import com.fenvenia.pitchlab.adapters.StartupAdapter;
import com.fenvenia.pitchlab.beans.Category;
import com.fenvenia.pitchlab.beans.Event;
import com.fenvenia.pitchlab.utils.Utils;
import com.fenvenia.pitchlab.views.MyTextView;

public class EventDetailsFragment extends Fragment {
	private Event mEvent;
	private Category mSelectedCategory;

	private KenBurnsView mEventImageFull;
	private Gallery mStartupsGallery;

	private MyTextView mEventDescriptionTextView;
	private MyTextView mEventTitleTextView;
	private LinearLayout mVideoHeader;
	private Dialog mDialog;

	private View mView;

	public EventDetailsFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_event_details, container,
				false);

		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// initViews must run first, because it is what reads mEvent from the arguments for the
		// tracking call.
		initViews(mView);
		((MainActivity) getActivity()).getmTrakingHelper().startTracking(mEvent);
		super.onViewCreated(view, savedInstanceState);
	}

	private void initViews(View rootView) {

		if (isAdded()) {
			mEventImageFull = (KenBurnsView) rootView
					.findViewById(R.id.img_event_image_full);
			mStartupsGallery = (Gallery) rootView.findViewById(R.id.startups);

			mEventDescriptionTextView = (MyTextView) rootView
					.findViewById(R.id.txt_event_description);

			mEventTitleTextView = (MyTextView) rootView
					.findViewById(R.id.txt_title);

			mVideoHeader = (LinearLayout) rootView
					.findViewById(R.id.lyt_video_header);

			mEvent = (Event) getArguments()
					.getSerializable("fragment_argument_venue");

			inflateEvent(mView);

		}
	}

	private void inflateEvent(View rootView) {
		mSelectedCategory = (Category) getArguments().getSerializable(
				"fragment_argument_category");

		// Without a given category, fall back to the event's first tag
		if (mSelectedCategory == null) {
			mSelectedCategory = new Category();
			mSelectedCategory.setDescription("");
			mSelectedCategory.setIcon("");
			// Needs at least one tag on the event; with an empty tag list, get(0) throws.
			mSelectedCategory.setId(mEvent.getTags().get(0).getId());
			mSelectedCategory.setName(mEvent.getTags().get(0).getName());
		}

		 mEventDescriptionTextView.setText(mEvent.getDescription());

		mEventTitleTextView.setText(mEvent.getTitle());

		Utils.displayRegularImage(getActivity(), mEvent.getImageHome(),
				mEventImageFull);

		mStartupsGallery.setAdapter(new StartupAdapter(getActivity(),
				R.layout.adapter_startup, mEvent.getStartups()));

		// With more than two startups, the third item (index 2) is selected and animated to. With
		// two or fewer, the gallery keeps its default selection.
		if (mEvent.getStartups().size() > 2) {
			mStartupsGallery.setSelection(2, true);
		}

		initVideo();

	}

	@Override
	public void onResume() {
		super.onResume();

		((MainActivity) getActivity()).setActivityTitle(
				getString(R.string.view_title_details), 0);
	}

	public Event getEvent() {
		return mEvent;
	}

	public Category getSelectedCategory() {
		return mSelectedCategory;
	}

	/**
	 * Drops the fraction from whole numbers, e.g. 3.0 gives "3" and 2.5 gives "2.5". Values
	 * outside int range never equal their cast, so they print in double form, such as "1.0E10".
	 */
	public static String fmt(double d) {
		if (d == (int) d)
			return String.format("%d", (int) d);
		else
			return String.format("%s", d);
	}

	/**
	 * The chosen type is named in the dialog text and is also passed as the "type" argument to the
	 * profile screen that the button opens.
	 */
	public void showSignupPopup(final Utils.Type type) {

		mDialog = new Dialog(getActivity());

		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View dialogLayout = inflater.inflate(R.layout.dialog_login, null);

		MyTextView mComment = (MyTextView) dialogLayout
				.findViewById(R.id.txt_comment);
		View mGo = dialogLayout.findViewById(R.id.go);

		mComment.setText(getString(R.string.sharing_nok_with) + " " + Utils.getShareOn(type, true));

		mGo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				// The dialog is dismissed first so that it does not stay over the profile screen.
				mDialog.dismiss();

				final MyProfileFragment mProfileFragment = new MyProfileFragment();
				final Bundle mBundle = new Bundle();

				mBundle.putSerializable("type", type);

				mProfileFragment.setArguments(mBundle);

				Utils.switchContentAnim(getActivity(), mProfileFragment,
						MyProfileFragment.class.toString(), R.id.content, true,
						true, true);
			}
		});

		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(dialogLayout);
		mDialog.show();
		// A transparent window background leaves only the dialog layout's own background showing.
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	private void initVideo() {
		// An empty video string hides the whole video header, and no player is created.
		if (mEvent.getVideo().length() == 0) {

			mVideoHeader.setVisibility(View.GONE);

		} else {
			Handler handler = new Handler();
			// The player is added 3000 ms later. isAdded is checked again because the fragment may
			// have been removed in the meantime, when getActivity could be null.
			handler.postDelayed(new Runnable() {
				public void run() {
					if (isAdded()) {
						PlayerYouTubeFrag myFragment = PlayerYouTubeFrag
								.newInstance(mEvent.getVideo());
						getActivity()
								.getSupportFragmentManager()
								.beginTransaction()
								.replace(R.id.video_container, myFragment,
										PlayerYouTubeFrag.class.toString())
								.commit();
						// init is called right after commit, which only schedules the transaction.
						myFragment.init();
					}
				}
			}, 3000);
		}
	}
}
