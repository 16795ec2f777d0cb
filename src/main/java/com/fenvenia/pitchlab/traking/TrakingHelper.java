/*
 * Builds tracking records for pushes, app open and close, taps and similar actions, serializes
 * each with Gson, and keeps them as a JSON array in shared preferences. Two keys are used: a main
 * key holding what will be sent, and a pending key that collects records while a send is in
 * flight. synchronizeWithServer merges the pending records into the main ones and hands the main
 * array to MainActivity.initTracking. onFinish must then be called with the result; it clears the
 * main key on success and repeats the sync while pending records remain.
 */
package com.fenvenia.pitchlab.traking;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.fenvenia.pitchlab.MainActivity;
import com.fenvenia.pitchlab.R;
import com.fenvenia.pitchlab.beans.Event;
import com.fenvenia.pitchlab.utils.Utils;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrakingHelper {

	/**
	 * Set just before data goes to the activity and cleared by onFinish once no pending records
	 * are left; while true, new records go to the pending key and no new sync starts.
	 */
	private boolean pendingRequest;
	private MainActivity activity;
	private Context context;

	public enum TrackType {
		PUSH, OPEN, CLOSE, NOW, TAG, SUBTAG, MORE_EVENT, MORE_PLACE
	}

	public TrakingHelper(MainActivity activity) {
		this.activity = activity;
		this.pendingRequest = false;
	}

	/**
	 * Only the context is set here; getContext falls back to the activity when it is null.
	 */
	public TrakingHelper(Context context) {
		this.context = context;
		this.pendingRequest = false;
	}
	
	/**
	 * Copies the event's type and id (id 42 becomes "42") and adds device, user and login details
	 * read at call time; when is the current epoch milliseconds as a string.
	 */
	private Tracker initTracker(Event event) {
		
		Tracker tracker = new Tracker();
		tracker.setObjectType(event.getTypeEventPlace());
		tracker.setObjectId(event.getId() + "");
		tracker.setCity(Utils.getSelectedCityId(getContext()));

		tracker.setDeviceName(Utils.getDeviceName());
		tracker.setDeviceToken(Utils.getRegId(getContext()));
		tracker.setDeviceId(Utils.getAndroidId(getContext()));
		tracker.setOs("android");
		tracker.setOsVersion(Utils.getDeviceOs());
		tracker.setWhen(new Date().getTime() + "");
		String mMyUserID = Utils.readFromSharedPreferences(getContext(),
				"pitchlab_preferences_my_user_id");
		// A missing stored user id is sent as "-1".
		mMyUserID = mMyUserID == null ? "-1" : mMyUserID;
		tracker.setIdUser(mMyUserID);
		try {
			tracker.setAppVersion(getContext().getPackageManager()
					.getPackageInfo(getContext().getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the version is sent as "-1" and the record is still
			// built.
			tracker.setAppVersion("-1");
			e.printStackTrace();
		}
		tracker.setScreenResolution(Utils.getScreenSize(getContext()));
		// Each login flag is encoded as "1" or "0".
		tracker.setTwitter(Utils.isLogedToTwitter(getContext()) ? "1" : "0");
		tracker.setFacebook(Utils.isLogedToFacebook(getContext()) ? "1" : "0");
		tracker.setGoogle(Utils.isLogedToGoogle(getContext()) ? "1" : "0");
		
		return tracker;
	}
	
	/**
	 * Always appends to the pending key, whatever pendingRequest is, and never starts a sync; the
	 * record is only sent after a later sync merges it into the main key.
	 */
	public void addTracking(TrackType type, String idObjectTap) {

		// Select the type of object tapped
		Event event = new Event();
		switch (type) {
		case PUSH:
			event.setTypeEventPlace(getContext().getString(R.string.pushevent));
			// A non-numeric idObjectTap makes Long.parseLong throw before anything is saved.
			event.setId(Long.parseLong(idObjectTap));
			break;
		case OPEN:
			event.setTypeEventPlace(getContext().getString(R.string.track_open));
			event.setId(-1L);
			break;
		case CLOSE:
			event.setTypeEventPlace(getContext().getString(R.string.track_close));
			event.setId(-1L);
			break;
		default:
			break;
		}
		
		// Create the tracking object
		Tracker tracker = initTracker(event);

		// Save the tracker info
		String dataKey = "pitchlab_preferencestracking_data_pending";
		String mData = Utils.readFromSharedPreferences(getContext(), dataKey);
		JSONArray mArray;
		// If the stored text is not a JSON array, the error is printed and this record is dropped.
		try {

			// Get the array of objects
			if (mData != null) {
				mArray = new JSONArray(mData);
			} else {
				mArray = new JSONArray();
			}

			// Create the JSON object with the info
			String mTracker = new Gson().toJson(tracker);
			// The Gson string is re-parsed so the record can be added to the org.json array as an
			// object.
			JSONObject mTrackerJson = new JSONObject(mTracker);
			mArray.put(mTrackerJson);

			// Save to the preferences
			Utils.saveToSharedPreferences(getContext(), dataKey, mArray.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * This is the method that tracks the event
	 */
	public void startTracking(Event event) {

		if (event != null) {

			// Create the tracking object
			Tracker tracker = initTracker(event);

			// Save the tracker info
			String dataKey;
			// During a send the main array is not touched; the record waits in the pending key
			// until onFinish merges it.
			if (pendingRequest) {
				dataKey = "pitchlab_preferencestracking_data_pending";
			} else {
				dataKey = "pitchlab_preferencestracking_data";
			}
			String mData = Utils.readFromSharedPreferences(getContext(), dataKey);
			JSONArray mArray;
			try {

				// Get the array of objects
				if (mData != null) {
					mArray = new JSONArray(mData);
				} else {
					mArray = new JSONArray();
				}

				// Create the JSON object with the info
				String mTracker = new Gson().toJson(tracker);
				JSONObject mTrackerJson = new JSONObject(mTracker);
				mArray.put(mTrackerJson);

				// Save to the preferences
				Utils.saveToSharedPreferences(getContext(), dataKey,
						mArray.toString());

				// Sync with the server
				if (!pendingRequest) {
					synchronizeWithServer();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void startTracking(TrackType type, String... values) {

		// Select the type of object tapped
		Event event = new Event();
		switch (type) {
		case NOW:
			event.setTypeEventPlace(getContext().getString(R.string.track_now));
			event.setId(-1L);
			break;
		case TAG:
			event.setTypeEventPlace(getContext().getString(R.string.track_tag));
			// TAG, SUBTAG and both MORE types need a numeric values[0]; an empty values array
			// throws ArrayIndexOutOfBoundsException.
			event.setId(Long.parseLong(values[0]));
			break;
		case SUBTAG:
			event.setTypeEventPlace(getContext().getString(R.string.track_subtag));
			event.setId(Long.parseLong(values[0]));
			break;
		case MORE_EVENT:
			event.setTypeEventPlace(getContext().getString(R.string.track_more_event));
			event.setId(Long.parseLong(values[0]));
			break;
		case MORE_PLACE:
			event.setTypeEventPlace(getContext().getString(R.string.track_more_place));
			event.setId(Long.parseLong(values[0]));
			break;
		default:
			break;
		}

		startTracking(event);
	}

	/**
	 * Merging first lets one send carry both queues; if the main key is still empty, nothing is
	 * sent and pendingRequest keeps its value.
	 */
	public void synchronizeWithServer() {

		String mPendingData = Utils.readFromSharedPreferences(getContext(),
				"pitchlab_preferencestracking_data_pending");

		// Copy pending data to the main key data
		if (mPendingData != null) {
			copyPendingIntoMainData(mPendingData);
		}

		String mData = Utils.readFromSharedPreferences(getContext(),
				"pitchlab_preferencestracking_data");

		if (mData != null) {
			// Synchronize with the server
			pendingRequest = true;
			// Until onFinish runs, pendingRequest stays true and new records collect in the
			// pending key.
			activity.initTracking(mData);
		}

	}

	/**
	 * On failure the main records are kept for a retry. Example: 3 unsent records plus 2 pending
	 * become 5, which are sent again at once.
	 */
	public void onFinish(boolean status) {

		if (status) {
			// Clear the data already sent
			Utils.saveToSharedPreferences(getContext(),
					"pitchlab_preferencestracking_data", null);
		}

		String mPendingData = Utils.readFromSharedPreferences(getContext(),
				"pitchlab_preferencestracking_data_pending");

		// Copy pending data to the main key data
		if (mPendingData != null) {
			copyPendingIntoMainData(mPendingData);
			synchronizeWithServer();
		} else {
			pendingRequest = false;
		}
	}

	/**
	 * Appends the pending objects after the main ones in order, e.g. main [a,b] and pending [c]
	 * become main [a,b,c]. The pending key is cleared only after the main key is saved, so a
	 * failure earlier loses nothing.
	 */
	private void copyPendingIntoMainData(String mPendingData) {

		String mData = Utils.readFromSharedPreferences(getContext(),
				"pitchlab_preferencestracking_data");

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
				// An element that is not a JSON object throws here, and neither key is changed.
				mArray.put(mArrayPending.getJSONObject(i));
			}

			// Set the data again in the main key
			Utils.saveToSharedPreferences(getContext(),
					"pitchlab_preferencestracking_data", mArray.toString());

			// Clear the pending data
			Utils.saveToSharedPreferences(getContext(),
					"pitchlab_preferencestracking_data_pending", null);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Context getContext() {
		return context == null ? activity : context;
	}
}
