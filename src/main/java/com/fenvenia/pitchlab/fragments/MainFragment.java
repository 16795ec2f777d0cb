/*
 * Drives the home screen: it shows the current event's title, date and address, a slider of event
 * images, and buttons to take part, vote or pitch. Data arrives in two passes. A worker thread
 * parses the cached home response from shared preferences, and a main-thread Handler populates the
 * views if that cache existed. The Handler then always starts FetchOnlineDataTask, which downloads
 * and parses a fresh response and populates again. Both passes go through parseHomeResponse, which
 * overwrites the shared fields mCurrentEvent, mCurrentObjectID and mSliderImages. The dialogs
 * validate an email, remember entries in shared preferences and start SaveParticipationTask or
 * CheckVoteStatus, the latter opening VotingFragment.
 */
package com.fenvenia.pitchlab.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.fenvenia.pitchlab.MainActivity;
import com.fenvenia.pitchlab.R;
import com.fenvenia.pitchlab.adapters.MainPagerAdapter;
import com.fenvenia.pitchlab.beans.Event;
import com.fenvenia.pitchlab.utils.Services;
import com.fenvenia.pitchlab.utils.Utils;
import com.fenvenia.pitchlab.utils.ViewPagerTransformer;
import com.fenvenia.pitchlab.views.AutoScrollViewPager;
import com.fenvenia.pitchlab.views.MyButton;
import com.fenvenia.pitchlab.views.MyEditText;
import com.fenvenia.pitchlab.views.MyTextView;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainFragment extends Fragment implements OnClickListener {

	private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
	private CirclePageIndicator mPagerIndicator;
	private AutoScrollViewPager mViewPager;
	private MainPagerAdapter pagerAdapter;
	/**
	 * Home image of each slider event, in response order; filled by parseHomeResponse and read by
	 * populateViews.
	 */
	private ArrayList<String> mSliderImages;
	/**
	 * Id of the current event, read from results.current.Event.id; CheckVoteStatus sends it along
	 * with the typed email.
	 */
	public String mCurrentObjectID;

	private MyButton mVoteButton, mParticipateButton, mPitchButton;
	private MyTextView mUpcomingEventTextView;
	private MyTextView mDateTextView;
	private MyTextView mAddressTextView;
	/**
	 * Event parsed from results.current.Event; while it is null the vote and participate buttons
	 * do nothing and populateViews leaves the text fields untouched.
	 */
	private Event mCurrentEvent;

	private ProgressWheel mProgressWheel;
	private ScrollView mScrollView;

	/**
	 * Last started vote check and participation tasks, kept so that a new launch can cancel the
	 * previous one while it is still running.
	 */
	private CheckVoteStatus mCheckVoteStatus;
	private SaveParticipationTask mSaveParticipationTask;

	/**
	 * Reassigned on every email check, so they hold only the last pattern and matcher used.
	 */
	private Pattern pattern;
	private Matcher matcher;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_main, container, false);
		init(rootView);
		return rootView;
	}

	/**
	 * Initialization.
	 * 
	 * @param rootView
	 */
	private void init(ViewGroup rootView) {
		mViewPager = (AutoScrollViewPager) rootView.findViewById(R.id.pager);
		mPagerIndicator = (CirclePageIndicator) rootView
				.findViewById(R.id.indicator);
		mScrollView = (ScrollView) rootView.findViewById(R.id.scrollview);
		mProgressWheel = (ProgressWheel) rootView.findViewById(R.id.progressBar);

		mVoteButton = (MyButton) rootView.findViewById(R.id.btn_vote);
		mParticipateButton = (MyButton) rootView
				.findViewById(R.id.btn_participate);
		mPitchButton = (MyButton) rootView.findViewById(R.id.btn_pitch);
		mUpcomingEventTextView = (MyTextView) rootView
				.findViewById(R.id.txt_edition);
		mDateTextView = (MyTextView) rootView.findViewById(R.id.txt_date);
		mAddressTextView = (MyTextView) rootView.findViewById(R.id.txt_address);

		// The fragment itself handles all three buttons and dispatches on the view id in onClick.
		mVoteButton.setOnClickListener(this);
		mParticipateButton.setOnClickListener(this);
		mPitchButton.setOnClickListener(this);

		// The font is loaded from the assets each time the view is created and shared by the three
		// buttons.
		Typeface mTypeface = Typeface.createFromAsset(getActivity()
				.getAssets(), "fonts/texgyreschola-bold.otf");
		mVoteButton.setTypeface(mTypeface);
		mParticipateButton.setTypeface(mTypeface);
		mPitchButton.setTypeface(mTypeface);

		mViewPager.setPageTransformer(true, new ViewPagerTransformer());

		// Started last, after every view is looked up, because both data passes end in
		// populateViews, which writes to these views.
		fetchOfflineEvents();
	}

	/**
	 * Fetch and display events cached versions.
	 */
	private void fetchOfflineEvents() {
		// Created on the thread calling this method, the main thread when reached from
		// onCreateView, so handleMessage runs there and may touch views.
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// what is 1 only when a cached response existed and was parsed; the online fetch
				// starts in either case, so fresh data later replaces the cached display.
				if (msg.what == 1) {
					populateViews();
				}
				new FetchOnlineDataTask().execute();
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();

				// Reading and parsing happen off the main thread; parseHomeResponse fills the
				// shared fields before the message is sent, so the handler sees the parsed values.
				String mEventsResponse = Utils.readFromSharedPreferences(
						getActivity(),
						"pitchlab_preferences_home_events");
				if (mEventsResponse != null) {
					parseHomeResponse(mEventsResponse);
					mHandler.sendEmptyMessage(1);
				} else {
					mHandler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	/**
	 * Populate the ViewPager with its adapter.
	 */
	private void populateImagesViewPager() {
		// The child fragment manager needs the fragment attached, so a detached fragment skips the
		// slider. Each call builds a new adapter, so the online pass replaces images shown from
		// the cache.
		if (isAdded()) {
			pagerAdapter = new MainPagerAdapter(getChildFragmentManager(),
					mSliderImages);
			mViewPager.setAdapter(pagerAdapter);
			mViewPager.startAutoScroll(5000);
			mViewPager.setCycle(false);
			mPagerIndicator.setViewPager(mViewPager);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		((MainActivity) getActivity()).setActivityTitle(
				getString(R.string.view_title_main), 0);
	}

	/**
	 * Populate Views.
	 */
	public void populateViews() {
		if (isAdded()) {
			// Hides the wheel even when no event was parsed, so an empty or failed response still
			// reveals the content.
			hideLoading();
			if (mCurrentEvent != null) {
				mUpcomingEventTextView.setText(mCurrentEvent.getTitle());
				mDateTextView.setText(mCurrentEvent.getStringStartDate());
				mAddressTextView.setText(mCurrentEvent.getAddress());
				// The slider is only rebuilt when at least one image entry was collected; an empty
				// list keeps any earlier adapter.
				if ((mSliderImages != null) && (mSliderImages.size() > 0)) {
					populateImagesViewPager();
				}
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Participate and vote depend on the parsed event, so these clicks are ignored before any
		// response is parsed; pitch needs no event.
		case R.id.btn_participate:
			if (mCurrentEvent != null) {
				showParticipationDialog();
			}
			break;

		case R.id.btn_pitch:
			showPitchDialog();
			break;

		case R.id.btn_vote:
			if (mCurrentEvent != null) {
				showParticipationVoteDialog();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Parse the Response in order extract all events.
	 * 
	 * @param mResponse
	 */
	private void parseHomeResponse(String mResponse) {
		// Expects {"results": {"current": {"Event": {...}}, "slider": [...]}}. Any exception, such
		// as a missing key or an unparsable string, is printed and swallowed. Fields set before
		// the failing step keep their new values and later ones keep their old values. For
		// example, a response with no "slider" array updates the event but leaves the previous
		// images.
		try {
			JSONObject mResultsArray = new JSONObject(mResponse)
					.getJSONObject("results");

			JSONObject mEventObject = mResultsArray.getJSONObject("current")
					.getJSONObject("Event");
			mCurrentObjectID = mEventObject.getString("id");
			mCurrentEvent = Event.parseEvent(mEventObject);

			JSONArray mSliderEventsArray = mResultsArray.getJSONArray("slider");
			ArrayList<Event> mEvents = Event.parseEvents(mSliderEventsArray);
			mSliderImages = getImagesFromEventsList(mEvents);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Create ArrayList of images thru events List.
	 * 
	 * @param mEvents
	 * @return ArrayList<String>
	 */
	private ArrayList<String> getImagesFromEventsList(ArrayList<Event> mEvents) {
		// A null list yields an empty list, never null. Otherwise there is one entry per event in
		// order, so three events give three entries, including any null image value.
		ArrayList<String> mSliderImages = new ArrayList<String>();
		if (mEvents != null) {
			Iterator<Event> mIterator = mEvents.iterator();
			while (mIterator.hasNext()) {
				Event mEvent = mIterator.next();
				mSliderImages.add(mEvent.getImageHome());
			}
			return mSliderImages;
		} else {
			return mSliderImages;
		}
	}

	/**
	 * Launch {@link VotingFragment} with current {@link Event} parsed.
	 * 
	 * @param voteState
	 */
	public void launchVotingFragment(boolean voteState) {
		// The current event travels as a Serializable argument and the check result as
		// "VoteStatus"; a null mCurrentEvent makes that argument null too.
		Fragment mFragment = new VotingFragment();
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("fragment_argument_venue",
				mCurrentEvent);
		mBundle.putBoolean("VoteStatus", voteState);
		mFragment.setArguments(mBundle);
		Utils.switchContent(getFragmentManager(), mFragment,
				"fragment_tag_leisures", true, true);
	}

	/**
	 * Show participation dialog with Email field.
	 */
	private void showParticipationDialog() {
		final Dialog dialog = new Dialog(getActivity(),
				R.style.alert_dialog);
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_participation, null);
		dialog.setContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		dialog.show();

		final MyEditText mEmailText = (MyEditText) view
				.findViewById(R.id.edt_email);
		final MyEditText mFnameText = (MyEditText) view
				.findViewById(R.id.edt_fname);
		final MyEditText mLnameText = (MyEditText) view
				.findViewById(R.id.edt_lname);
		final MyButton mParticipateButton = (MyButton) view
				.findViewById(R.id.btn_participate);
		final MyButton mCancelButton = (MyButton) view
				.findViewById(R.id.btn_cancel);

		// Fields are prefilled with details stored after an earlier validated submission; the
		// email may also come from the vote dialog.
		mEmailText.setText(Utils.readFromSharedPreferences(getActivity(),
				"pitchlab_preferences_user_email"));
		mFnameText.setText(Utils.readFromSharedPreferences(getActivity(),
				"pitchlab_preferences_user_firstname"));
		mLnameText.setText(Utils.readFromSharedPreferences(getActivity(),
				"pitchlab_preferences_user_lastname"));

		mCancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		mParticipateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String mEnteredEmailAddress = checkForEmailAddress(mEmailText);
				if (mEnteredEmailAddress != null) {
					// Both names must be non-empty; otherwise the dialog stays open with no
					// message, unlike the email check, which shows a toast.
					if ((mFnameText.getText() != null) && (mLnameText.getText() != null)
							&& (mFnameText.getText().toString().length() > 0)
							&& (mLnameText.getText().toString().length() > 0)) {
						dialog.dismiss();
						String mEnteredFirstName = mFnameText.getText()
								.toString();
						String mEnteredLastName = mLnameText.getText()
								.toString();
						// The task starts before the details are stored, and the preferences are
						// written whether or not the server later accepts them.
						launchParticipationTask(mEnteredEmailAddress,
								mEnteredFirstName, mEnteredLastName);
						// Remember the entered details
						Utils.saveToSharedPreferences(getActivity(),
								"pitchlab_preferences_user_email",
								mEnteredEmailAddress);
						Utils.saveToSharedPreferences(getActivity(),
								"pitchlab_preferences_user_firstname",
								mEnteredFirstName);
						Utils.saveToSharedPreferences(getActivity(),
								"pitchlab_preferences_user_lastname",
								mEnteredLastName);
					}
				}
			}
		});
	}

	/**
	 * Show participation Vote dialog.
	 */
	private void showParticipationVoteDialog() {
		final Dialog dialog = new Dialog(getActivity(),
				R.style.alert_dialog);
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_user_email, null);
		dialog.setContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		dialog.show();

		final MyEditText mEmailText = (MyEditText) view
				.findViewById(R.id.edt_email);
		final MyButton mParticipateButton = (MyButton) view
				.findViewById(R.id.btn_participate);
		final MyButton mCancelButton = (MyButton) view
				.findViewById(R.id.btn_cancel);

		mEmailText.setText(Utils.readFromSharedPreferences(getActivity(),
				"pitchlab_preferences_user_email"));

		mCancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		mParticipateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String mEnteredEmailAddress = checkForEmailAddress(mEmailText);
				// A null result means checkForEmailAddress already showed a toast, so the dialog
				// simply stays open for correction.
				if (mEnteredEmailAddress != null) {
					dialog.dismiss();
					launchFetchVoteStatusTask(mEnteredEmailAddress);
					Utils.saveToSharedPreferences(getActivity(),
							"pitchlab_preferences_user_email",
							mEnteredEmailAddress);
				}
			}
		});
	}

	/**
	 * Show pitch Dialog.
	 */
	private void showPitchDialog() {
		final Dialog dialog = new Dialog(getActivity(),
				R.style.alert_dialog);
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_pitch, null);
		dialog.setContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		dialog.show();

		final MyButton mParticipateButton = (MyButton) view
				.findViewById(R.id.btn_participate);
		final MyButton mCancelButton = (MyButton) view
				.findViewById(R.id.btn_cancel);

		mCancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		mParticipateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Opens the pitch_website string in whichever activity handles a view intent for
				// it.
				Intent mIntent = new Intent(Intent.ACTION_VIEW);
				mIntent.setData(Uri.parse(getString(R.string.pitch_website)));
				startActivity(mIntent);
			}
		});
	}

	@SuppressLint("NewApi")
	private void launchFetchVoteStatusTask(String email) {
		// A check still running is cancelled before a new one starts, so only the newest request
		// can open the voting screen; a cancelled task ends in onCancelled, never onPostExecute.
		if ((mCheckVoteStatus != null)
				&& (mCheckVoteStatus.getStatus() == AsyncTask.Status.RUNNING)) {
			mCheckVoteStatus.cancel(true);
			mCheckVoteStatus = null;
		}

		mCheckVoteStatus = new CheckVoteStatus();
		// From Honeycomb on, plain execute runs tasks one at a time on a shared serial executor;
		// the thread pool lets this task run beside other AsyncTasks instead of queuing behind
		// them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mCheckVoteStatus.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					email);
		} else {
			mCheckVoteStatus.execute(email);
		}
	}

	@SuppressLint("NewApi")
	private void launchParticipationTask(String email, String fname,
			String lname) {
		// The Android id is passed last, so the task reads email, first name, last name and device
		// id as params[0] to params[3].
		String deviceID = Utils.getAndroidId(getActivity());

		if ((mSaveParticipationTask != null)
				&& (mSaveParticipationTask.getStatus() == AsyncTask.Status.RUNNING)) {
			mSaveParticipationTask.cancel(true);
			mSaveParticipationTask = null;
		}

		mSaveParticipationTask = new SaveParticipationTask();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mSaveParticipationTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, email, fname, lname,
					deviceID);
		} else {
			mSaveParticipationTask.execute(email, fname, lname, deviceID);
		}
	}

	/**
	 * Check if as correct Email address has been typed.
	 * 
	 * @param mEmailText
	 * @return the typed address, or null if it is missing or invalid
	 */
	private String checkForEmailAddress(MyEditText mEmailText) {
		String emailAddress = null;
		// Empty or null text shows the mandatory-field toast, and text failing EMAIL_PATTERN shows
		// the format toast; either way null is returned. Only a full match of the whole string is
		// returned, untrimmed, so a trailing space fails.
		if ((mEmailText.getText() != null)
				&& (!mEmailText.getText().toString().equals(""))) {
			pattern = Pattern.compile(EMAIL_PATTERN);
			matcher = pattern.matcher(mEmailText.getText().toString());
			if (!matcher.matches()) {
				Utils.showToastOnUiTread(getActivity(),
						getString(R.string.email_format_error));
			} else {
				emailAddress = mEmailText.getText().toString();
			}
		} else {
			Utils.showToastOnUiTread(getActivity(),
					getString(R.string.email_mandatory));
		}
		return emailAddress;
	}

	/**
	 * Fetch online data for home.
	 *
	 */
	private class FetchOnlineDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs parseHomeResponse on the task's worker thread, overwriting any cached values
			// already shown.
			if (Utils.isOnline(getActivity())) {
				String mResponse = Services.getHomeEvents(getActivity());
				parseHomeResponse(mResponse);
			} else {
				// isAdded guards getString and getActivity, which need an attached fragment.
				if (isAdded()) {
					Utils.showToastOnUiTread(
							getActivity(),
							getString(R.string.unavailable_internet_connectivity));
				}
				// Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so nothing
				// is repopulated while offline; if no cache was found either, the progress wheel
				// stays visible.
				cancel(true);
			}
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the main thread after a completed fetch; even a failed parse reaches here
			// and hides the loading wheel.
			populateViews();
		}
	}

	/**
	 * 
	 * Save Participation.
	 */
	private class SaveParticipationTask extends AsyncTask<String, Void, Boolean> {

		/**
		 * Progress dialog that this task later turns into the success or failure message.
		 */
		private SweetAlertDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new SweetAlertDialog(getActivity(),
					SweetAlertDialog.PROGRESS_TYPE).setTitleText(getString(R.string.loading_message));
			pDialog.show();
			// Cancelable, so the user can close it; after a finished request the task changes its
			// text but never dismisses it.
			pDialog.setCancelable(true);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean success = false;
			if (Utils.isOnline(getActivity())) {
				success = Services.participate(getActivity(), params[0],
						params[1], params[2], params[3]);
			} else {
				if (isAdded()) {
					// Dialog changes must run on the main thread, so the offline error is posted
					// there before the task cancels itself.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
							pDialog.setTitleText(getString(R.string.unavailable_internet_connectivity));
						}
					});
				}
				cancel(true);
			}
			return success;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Dismissed only if still showing, because the user may already have closed it.
			if ((pDialog != null) && (pDialog.isShowing())) {
				pDialog.dismiss();
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// True only when Services.participate reported success; any other finished request
			// shows the failure text.
			if (result) {
				if ((pDialog != null) && (pDialog.isShowing())) {
					pDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
					pDialog.setTitleText(getString(R.string.participation_ok));
				}
			} else {
				if ((pDialog != null) && (pDialog.isShowing())) {
					pDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
					pDialog.setTitleText(getString(R.string.participation_nok));
				}
			}
		}
	}

	/**
	 * Check if a user has already voted.
	 * 
	 */
	private class CheckVoteStatus extends AsyncTask<String, Void, Boolean> {
		/**
		 * Progress dialog shown during the check; unlike in the participation task, it is
		 * dismissed once a result arrives.
		 */
		private SweetAlertDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new SweetAlertDialog(getActivity(),
					SweetAlertDialog.PROGRESS_TYPE).setTitleText(getString(R.string.loading_message));
			pDialog.show();
			pDialog.setCancelable(true);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean success = false;
			if (Utils.isOnline(getActivity())) {
				// Reads mCurrentObjectID at this moment, so if an online refresh finished first,
				// the newer event's id is sent.
				success = Services.checkVoteStatus(getActivity(),
						mCurrentObjectID, params[0]);
			} else {
				if (isAdded()) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
							pDialog.setTitleText(getString(R.string.unavailable_internet_connectivity));
						}
					});
				}
				cancel(true);
			}
			return success;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if ((pDialog != null) && (pDialog.isShowing())) {
				pDialog.dismiss();
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if ((pDialog != null) && (pDialog.isShowing())) {
				pDialog.dismiss();
			}
			// Only reached when the task was not cancelled, and the voting screen opens only while
			// this screen is shown. The result is passed as the vote status, and false covers
			// both "not voted" and a failed check.
			if (isAdded() && isResumed())
				launchVotingFragment(result);
		}
	}

	/**
	 * Hide loading screen.
	 */
	private void hideLoading() {
		// Posted to the main thread so any caller's thread works, but the fragment must be
		// attached, because getActivity returns null otherwise.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mProgressWheel.setVisibility(View.GONE);
				mScrollView.setVisibility(View.VISIBLE);
			}
		});
	}

}
