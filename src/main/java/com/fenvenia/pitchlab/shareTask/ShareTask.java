package com.fenvenia.pitchlab.shareTask;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.fenvenia.pitchlab.utils.Services;
import com.fenvenia.pitchlab.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Queues share actions as a JSON array in shared preferences and sends the whole array in one
 * request. While a send is running, new actions go to a separate pending key, so the batch being
 * sent is never changed underneath it.
 */
public class ShareTask extends AsyncTask<Void, Void, Boolean> {

	private Context context;
	private boolean pendingRequest;

	public ShareTask(Context context) {
		this.context = context;
		this.pendingRequest = false;
	}

	@Override
	protected void onPreExecute() {
		// Set before the background work starts, so that addShareAction routes any action added
		// meanwhile to the pending key.
		pendingRequest = true;
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Void... params) {

		if (!Utils.isOnline(context)) {
			return false;
		}

		String data = Utils.readFromSharedPreferences(context,
				"pitchlab_preferencesshare_multiple");
		// With nothing stored, an empty JSON array is sent rather than null.
		if (data == null) {
			data = new JSONArray().toString();
		}
		return Services.shareMultiple(context, data);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onFinish(result);
		super.onPostExecute(result);
	}

	/**
	 * Executes the share task, which means it sends the saved shares to the
	 * server to be registered.
	 */
	public void execute() {
		// An AsyncTask runs only once, so each send runs in a new task that reports back here.
		Utils.executeAsyncTask(new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected void onPreExecute() {
				ShareTask.this.onPreExecute();
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				return ShareTask.this.doInBackground(params);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				ShareTask.this.onPostExecute(result);
			}
		});
	}

	/**
	 * Register a share event into the shared preferences and run the share task
	 * if possible.
	 */
	public void addShareAction(ShareAction shareAction) {

		String dataKey;
		// Writing to the pending key during a send keeps new actions from being erased when the
		// main key is cleared on success.
		if (pendingRequest) {
			dataKey = "pitchlab_preferencesshare_multiple_pending";
		} else {
			dataKey = "pitchlab_preferencesshare_multiple";
		}

		String mData = Utils.readFromSharedPreferences(context, dataKey);
		JSONArray mArray;
		try {

			// Get the array of objects
			if (mData != null) {
				mArray = new JSONArray(mData);
			} else {
				mArray = new JSONArray();
			}

			// Create the JSON object with the info
			String mShare = new Gson().toJson(shareAction);
			JSONObject mShareJson = new JSONObject(mShare);
			mArray.put(mShareJson);

			// Save to the preferences
			Utils.saveToSharedPreferences(context, dataKey,
					mArray.toString());

			// Sync with the server
			if (!pendingRequest) {
				synchronize();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void synchronize() {

		String mPendingData = Utils.readFromSharedPreferences(context,
				"pitchlab_preferencesshare_multiple_pending");

		// Copy pending data to the main key data
		if (mPendingData != null) {
			copyPendingIntoMainData(mPendingData);
		}

		String mData = Utils.readFromSharedPreferences(context,
				"pitchlab_preferencesshare_multiple");

		// The flag is set before execute, so that adds arriving during the send land in the
		// pending key.
		if (mData != null) {
			// Synchronize with the server
			pendingRequest = true;
			execute();
		}

	}

	public void onFinish(boolean status) {

		// The main key is cleared only on success. After a failure its entries stay, and pending
		// entries are appended after them, so the next send retries everything.
		if (status) {
			// Clear the data already sent
			Utils.saveToSharedPreferences(context,
					"pitchlab_preferencesshare_multiple", null);
		}

		String mPendingData = Utils.readFromSharedPreferences(context,
				"pitchlab_preferencesshare_multiple_pending");

		// Copy pending data to the main key data
		if (mPendingData != null) {
			copyPendingIntoMainData(mPendingData);
			synchronize();
		} else {
			// The flag is cleared only when nothing is pending. Otherwise synchronize sets it
			// again for the next batch.
			pendingRequest = false;
		}
	}

	/**
	 * Appends pending entries after the existing main entries, keeping their order, then clears
	 * the pending key. If either string fails to parse, neither key is written and the pending
	 * data stays.
	 */
	private void copyPendingIntoMainData(String mPendingData) {

		String mData = Utils.readFromSharedPreferences(context,
				"pitchlab_preferencesshare_multiple");

		JSONArray mArray;
		try {

			// Get the array of objects
			if (mData != null) {
				mArray = new JSONArray(mData);
			} else {
				mArray = new JSONArray();
			}

			// Append all data from the pending key to the main key
			JSONArray mArrayPending = new JSONArray(mPendingData);
			for (int i = 0; i < mArrayPending.length(); i++) {
				mArray.put(mArrayPending.getJSONObject(i));
			}

			// Set the data again in the main key
			Utils.saveToSharedPreferences(context,
					"pitchlab_preferencesshare_multiple", mArray.toString());

			// Clear the pending data
			Utils.saveToSharedPreferences(context,
					"pitchlab_preferencesshare_multiple_pending", null);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
