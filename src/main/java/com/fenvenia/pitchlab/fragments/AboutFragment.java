/*
 * Shows the about text from the app's config JSON in a WebView. The copy saved in shared
 * preferences is displayed at once, or a bundled asset when none is saved. A background task then
 * downloads the config and replaces the page with the fresh content. Both paths go through
 * parseConfigResponse and populateWebView, and a null result at any step leaves the current page
 * unchanged.
 */
package com.fenvenia.pitchlab.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fenvenia.pitchlab.MainActivity;
import com.fenvenia.pitchlab.R;
import com.fenvenia.pitchlab.utils.Services;
import com.fenvenia.pitchlab.utils.Utils;

import org.json.JSONObject;

public class AboutFragment extends Fragment {

	private FetchOnlineDataTask mFetchOnlineDataTask;

	private WebView mAboutWebView;

	public AboutFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_about,
				container, false);

		init(view);
		return view;
	}

	private void init(ViewGroup rootView) {

		mAboutWebView = (WebView) rootView.findViewById(R.id.txt_about);

		String mSavedData = fetchOfflineData();

		if (mSavedData != null) {
			populateWebView(mSavedData);
		}

		launchFetchOnlineDataTask();
	}

	private void populateWebView(String mSavedData) {

		if (mSavedData != null) {
			String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";

			// The XML declaration is put ahead of the stored content, which is then loaded as
			// UTF-8 HTML.
			mAboutWebView.loadDataWithBaseURL(null, header + mSavedData, "text/html", "UTF-8", null);
			mAboutWebView
					.getSettings()
					.setTextSize(
							WebSettings.TextSize.SMALLER);

			mAboutWebView.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		((MainActivity) getActivity()).setActivityTitle(
				getString(R.string.view_title_about), 0);
	}

	private String fetchOfflineData() {
		String mSavedData = Utils.readFromSharedPreferences(getActivity(),
				"pitchlab_preferences_app_config");

		if (mSavedData == null) {
			mSavedData = Utils.readFromAssets(getActivity(),
					"offline/offline_config.json");
		}

		return parseConfigResponse(mSavedData);
	}

	/**
	 * Expects the shape {"config":{"about":{"content":...}}}. A missing key or malformed text
	 * yields null.
	 */
	private String parseConfigResponse(String mSavedData) {
		String result = null;

		try {
			final JSONObject responseObject = new JSONObject(mSavedData);
			final JSONObject contentObject = responseObject
					.getJSONObject("config");
			result = contentObject.getJSONObject("about").getString("content");
		} catch (Exception ex) {
			ex.printStackTrace();
			result = null;
		}

		return result;
	}

	@SuppressLint("NewApi")
	private void launchFetchOnlineDataTask() {
		// A still-running earlier task is cancelled so that only the newest fetch updates the
		// page.
		if (mFetchOnlineDataTask != null
				&& mFetchOnlineDataTask.getStatus() == AsyncTask.Status.RUNNING) {
			mFetchOnlineDataTask.cancel(true);
			mFetchOnlineDataTask = null;
		}

		mFetchOnlineDataTask = new FetchOnlineDataTask();

		// From Honeycomb on, execute() runs tasks one at a time on a shared serial executor. The
		// thread pool lets this fetch run without waiting behind other tasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mFetchOnlineDataTask
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			mFetchOnlineDataTask.execute();
		}
	}

	private class FetchOnlineDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(Void... arg0) {
			String result = null;
			Activity activity = getActivity();

			// When offline, the task shows a toast and cancels itself. onPostExecute is then not
			// called, so the cached page stays.
			if (Utils.isOnline(activity)) {
				result = Services.getAppConfig(activity);
			} else {
				// isAdded guards getString, which needs the fragment to be attached to an
				// activity.
				if (isAdded()) {
					Utils.showToastOnUiTread(getActivity(),
							getString(R.string.unavailable_internet_connectivity));
				}

				cancel(true);
			}

			return result;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);

			if (result != null) {

				String mFormattedResponse = parseConfigResponse(result);
				populateWebView(mFormattedResponse);
			}
		}

	}
}
