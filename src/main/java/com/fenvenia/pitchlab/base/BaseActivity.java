/*
 * Links subclass activities to a web-service task and its callbacks. A subclass sets the URL with
 * setmURL and then calls init, which builds a WSTask that uses this activity as both callback and
 * context. When the call finishes, the response is stored and setUpLayout, which is empty here,
 * runs for subclasses to override. Start and failure are only logged.
 */
package com.fenvenia.pitchlab.base;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.fenvenia.pitchlab.ws.NetworkJobCallBack;
import com.fenvenia.pitchlab.ws.WSTask;

public class BaseActivity extends FragmentActivity implements
		NetworkJobCallBack {
	private final static String TAG = "BaseActivity";
	protected WSTask mWSTask;
	private String mURL;
	private String mResponse;
	private String mBannerZone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	public void init() {
		// mURL is read at this point, so setmURL must run first; later URL changes do not reach
		// this task.
		mWSTask = new WSTask(mURL, this, this);
	}

	public void setUpLayout() {

	}

	public void networkCallStarted() {
		Log.i(TAG, "networkCallStarted");
	}

	public void networkCallFinished(String response) {
		setmResponse(response);
		Log.i(TAG, "networkCallFinished");
		// The response is stored first so that a setUpLayout override can read it through
		// getmResponse.
		setUpLayout();
	}

	public void networkCallFailed(String response) {
		Log.i(TAG, "networkCallFailed");
	}

	public String getmURL() {
		return mURL;
	}

	public void setmURL(String mURL) {
		this.mURL = mURL;
	}
	public String getmResponse() {
		return mResponse;
	}

	public void setmResponse(String mResponse) {
		this.mResponse = mResponse;
	}

	public String getmBannerZone() {
		return mBannerZone;
	}

	public void setmBannerZone(String mBannerZone) {
		this.mBannerZone = mBannerZone;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	class LayoutSetupTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			setUpLayout();
			return null;
		}

	}

}
