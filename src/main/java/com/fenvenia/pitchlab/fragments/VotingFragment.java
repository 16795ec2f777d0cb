/*
 * Lets the user vote for one startup of an event. The Event and a VoteStatus flag come from the
 * fragment arguments; the flag sets the prompt text and enables or greys out the vote button.
 * Startups are paged through VotingPagerAdapter in an auto-scrolling pager with a circle
 * indicator. Voting sends the current page's 1-based number through VotingTask, which shows a
 * progress dialog, calls Services.saveVote and turns the dialog into a success or error message
 * from the reply.
 */
package com.fenvenia.pitchlab.fragments;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.fenvenia.pitchlab.MainActivity;
import com.fenvenia.pitchlab.R;
import com.fenvenia.pitchlab.adapters.VotingPagerAdapter;
import com.fenvenia.pitchlab.beans.Event;
import com.fenvenia.pitchlab.utils.Services;
import com.fenvenia.pitchlab.utils.Utils;
import com.fenvenia.pitchlab.views.AutoScrollViewPager;
import com.fenvenia.pitchlab.views.MyButton;
import com.fenvenia.pitchlab.views.MyTextView;
import com.viewpagerindicator.CirclePageIndicator;

public class VotingFragment extends Fragment implements View.OnClickListener {

	private AutoScrollViewPager mViewPager;
	private CirclePageIndicator mPagerIndicator;
	private MyTextView mVotingPromptTextView;
	private MyButton mCancelButton, mVoteButton;
	private Event mCurrentEvent;
	private boolean mVoteStatus;
	private VotingPagerAdapter pagerAdapter;
	private VotingTask mVotingTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_voting, container, false);
		init(rootView);
		return rootView;
	}


	private void init(ViewGroup rootView) {
		mViewPager = (AutoScrollViewPager) rootView.findViewById(R.id.pager);
		mPagerIndicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
		mVotingPromptTextView = (MyTextView) rootView.findViewById(R.id.txt_vote_prompt);
		mCancelButton = (MyButton) rootView.findViewById(R.id.btn_cancel);
		mVoteButton = (MyButton) rootView.findViewById(R.id.btn_vote);

		mCurrentEvent = (Event) getArguments().getSerializable("fragment_argument_venue");
		// getBoolean returns false for a missing key, so voting is disabled unless the flag is
		// passed as true.
		mVoteStatus = getArguments().getBoolean("VoteStatus");

		mCancelButton.setOnClickListener(this);
		mVoteButton.setOnClickListener(this);

		if(mVoteStatus){
			mVotingPromptTextView.setText(R.string.vote_prompt_actif);
			mVoteButton.setBackgroundResource(R.drawable.vote_submit_btn_bg);
			mVoteButton.setEnabled(true);
		}else{
			mVotingPromptTextView.setText(R.string.vote_prompt_inactif);
			mVoteButton.setBackgroundResource(R.drawable.vote_disabled_submit_btn_bg);
			mVoteButton.setEnabled(false);
		}
		populateViewPager();
	}

	@Override
	public void onResume() {
		super.onResume();
		((MainActivity) getActivity()).setActivityTitle(getString(R.string.view_title_vote), 0);
	}


	private void populateViewPager() {
		if(isAdded()){
			// The child fragment manager is used because the pager's pages are fragments nested
			// inside this one.
			pagerAdapter = new VotingPagerAdapter(getChildFragmentManager(), mCurrentEvent.getStartups());
			mViewPager.setAdapter(pagerAdapter);
			mViewPager.startAutoScroll(5000);
			mViewPager.setCycle(false);
			mPagerIndicator.setViewPager(mViewPager);
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			FragmentManager mFragmentManager = getFragmentManager();
			// Pops this screen off the back stack synchronously, returning to the previous
			// fragment.
			mFragmentManager.popBackStackImmediate();
			break;
		case R.id.btn_vote:
			// Pages are 0-based but startups are sent 1-based: the third page, item 2, is sent as
			// "3".
			int mSelectedStartup = mViewPager.getCurrentItem() + 1;
			System.err.println(mSelectedStartup + " ");
			launchVotingTask(mSelectedStartup);
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private void launchVotingTask(int mSelectedStartup) {
		// Only a task still in RUNNING state is cancelled before a new task replaces it.
		if(mVotingTask != null && mVotingTask.getStatus() == AsyncTask.Status.RUNNING){
			mVotingTask.cancel(true);
			mVotingTask = null;
		}
		mVotingTask= new VotingTask();
		// From Honeycomb on, plain execute runs tasks one at a time on a shared serial executor,
		// so the thread pool keeps the vote from waiting behind other AsyncTasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
			mVotingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(mSelectedStartup));
		else
			mVotingTask.execute(String.valueOf(mSelectedStartup));
	}



	private class VotingTask extends AsyncTask<String, Void, String> {
		private SweetAlertDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog= new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE).setTitleText(getString(R.string.loading_message));
			pDialog.show();
			pDialog.setCancelable(true);
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;

			if (Utils.isOnline(getActivity())) {
				// saveVote receives the event id, the 1-based startup number and the event's
				// groupement id, all as strings.
				result = Services.saveVote(getActivity(), String.valueOf(mCurrentEvent.getId()), params[0],String.valueOf(mCurrentEvent.getGroupement().getId()));
			}else {
				if(isAdded()){
					// doInBackground runs on a worker thread, so dialog changes are posted to the
					// UI thread.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
							pDialog.setTitleText(getString(R.string.unavailable_internet_connectivity));
						}
					});
				}
				// Cancelling makes onCancelled run instead of onPostExecute, and onCancelled
				// dismisses the dialog.
				cancel(true);
			}
			return result;
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if(pDialog != null && pDialog.isShowing())
				pDialog.dismiss();
			
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result != null){
				// The reply is expected as "code;message" with at least one ';'. "1;ok" turns the
				// dialog into a success titled "ok", and any other code, such as "0;closed", turns
				// it into an error. A null result leaves the progress dialog as it is.
				String[] split = result.split(";");
				String code = split[0];
				String msg = split[1];
				if(code.equals("1")){
					pDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
					pDialog.setTitleText(msg);
				}else{
					pDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
					pDialog.setTitleText(msg);
				}

			}
		}
	}
}
