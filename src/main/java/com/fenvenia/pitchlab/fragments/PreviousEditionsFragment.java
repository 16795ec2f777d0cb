/*
 * Shows past editions as a pull-to-refresh list of events. The list comes from the fragment
 * arguments, from a JSON string cached in shared preferences, or from
 * Services.getPreviousEditions. Both background tasks write the shared mEvents field and then call
 * populateListView on the UI thread, so whichever finishes last decides what is shown.
 * populateListView rebuilds the adapter on every call, toggles the empty-state layout and ends the
 * refresh spinner, while the animated GIF loader stays up until a non-empty list arrives. Tapping
 * a row opens EventDetailsFragment with that Event.
 */
package com.fenvenia.pitchlab.fragments;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.gif.GifAnimationDrawable;
import com.fenvenia.pitchlab.MainActivity;
import com.fenvenia.pitchlab.R;
import com.fenvenia.pitchlab.adapters.EditionAdapter;
import com.fenvenia.pitchlab.beans.Event;
import com.fenvenia.pitchlab.utils.Services;
import com.fenvenia.pitchlab.utils.Utils;

import java.util.ArrayList;

public class PreviousEditionsFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {
	private EditionAdapter listAdapter;
	private PullToRefreshListView mMediasListView;
	private LinearLayout mEmptyEventsLayout;
	/**
	 * Written by both fetch tasks from their worker threads and by setEvents, and read by
	 * populateListView.
	 */
	private ArrayList<Event> mEvents;
	private ImageView mLoading;
	private GifAnimationDrawable gif;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_editions, container, false);
		init(rootView);
		return rootView;
	}

	private void init(ViewGroup rootView) {
		mMediasListView = (PullToRefreshListView) rootView.findViewById(R.id.lst_medias);
		mEmptyEventsLayout = (LinearLayout) rootView.findViewById(R.id.lyt_empty);
		this.mLoading = (ImageView)rootView.findViewById(R.id.loading);

		// Start the animated loading indicator
		try {
			// Any exception while decoding the loader GIF is swallowed, so the image view is
			// simply left without a drawable.
			gif = new GifAnimationDrawable(this.getResources().openRawResource(R.raw.loader));
			gif.setOneShot(false);
			this.mLoading.setImageDrawable(gif);
			gif.setVisible(true, true);

		}catch (Exception e) { 
		}

		mMediasListView.setOnRefreshListener(this);
		mMediasListView.setOnItemClickListener(this);

		// A non-null "events" argument is shown directly with no fetch. A null value under that
		// key falls back to the cache only. With no such key, the cache is shown first and then
		// refreshed from the network.
		if(getArguments() != null && getArguments().containsKey("events")){
			mEvents = (ArrayList<Event>) getArguments().getSerializable("events");
			if (mEvents != null) 
				populateListView(mEvents);
			else
				new FetchMediasOfflineTask().execute();
		}else{
			new FetchMediasOfflineTask().execute();
			new FetchMediasOnlineTask().execute();
		}
	}

	private void populateListView(ArrayList<Event> mEvents) {
		// isAdded guards against tasks that finish after the fragment is detached, when
		// getActivity would be null. An empty or null list shows the empty layout but keeps the
		// loader visible; only a list with at least one event hides it.
		if(isAdded()){
			if (mEvents == null || mEvents.size() == 0) {
				mEmptyEventsLayout.setVisibility(View.VISIBLE);
			}else {
				mEmptyEventsLayout.setVisibility(View.GONE);
			}

			listAdapter = new EditionAdapter(getActivity(), R.layout.adapter_edition, mEvents);
			mMediasListView.setAdapter(listAdapter);
			mMediasListView.onRefreshComplete();

			if(mEvents != null && mEvents.size() > 0)
				hideLoading();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		((MainActivity) getActivity()).setActivityTitle(getString(R.string.view_title_editions),R.drawable.filtre);
	}

	public void hideLoading(){
		if(isAdded()){
			mLoading.setVisibility(View.GONE);
			gif.setOneShot(true);
			gif.setVisible(false, true);
			mMediasListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull gesture refetches only from the network, never from the cache.
		new FetchMediasOnlineTask().execute();
	}


	private class FetchMediasOnlineTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mMediasListView.setRefreshing(true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// When offline, the task shows a toast and cancels itself, so onCancelled runs instead
			// of onPostExecute and the refresh spinner stops with the current list left as it is.
			if (Utils.isOnline(getActivity())) {
				mEvents = Services.getPreviousEditions(getActivity());
			}else {
				if(isAdded())
					Utils.showToastOnUiTread(getActivity(), getString(R.string.unavailable_internet_connectivity));
				cancel(true);
			}
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mMediasListView.onRefreshComplete();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			populateListView(mEvents);
		}
	}

	private class FetchMediasOfflineTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mMediasListView.setRefreshing(true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			String mSavedData = Utils.readFromSharedPreferences(getActivity(), "pitchlab_preferences_events_73");
			// A missing cache entry leaves mEvents unchanged, and populateListView still runs so
			// the spinner is ended.
			if(mSavedData != null)
				mEvents = Event.parseEvents(mSavedData);


			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			populateListView(mEvents);
		}
	}

	public void setEvents(ArrayList<Event> mEvents) {
		// Lets the hosting code replace the list directly, bypassing both tasks.
		this.mEvents = mEvents;
		populateListView(mEvents);
	}

	@Override
	@SuppressLint("NewApi")
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Event mSelectedEvent = (Event) parent.getItemAtPosition(position);
		if(mSelectedEvent != null){
			EventDetailsFragment mFragment = new EventDetailsFragment();
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("fragment_argument_venue", mSelectedEvent);
			mFragment.setArguments(mBundle);
			Utils.switchContent(getActivity().getSupportFragmentManager(), mFragment, EventDetailsFragment.class.toString(), true, true);
		}
	}
}
