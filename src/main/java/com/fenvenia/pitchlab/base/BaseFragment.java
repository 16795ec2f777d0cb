/*
 * Gives fragments the same web-service wiring as the activity base. A subclass sets a URL, and
 * init builds a WSTask bound to this fragment and its host activity. networkCallFinished stores a
 * cleaned copy of the response and then calls the overridable setUpLayout. The class also sets the
 * host window's pixel format when the view is created, ends the process in onBackPressed and
 * offers call, which asks for confirmation before dialing.
 */
package com.fenvenia.pitchlab.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvenia.pitchlab.ws.NetworkJobCallBack;
import com.fenvenia.pitchlab.ws.WSTask;

public class BaseFragment extends Fragment implements NetworkJobCallBack {
	private final static String TAG = "BaseFragment";
	protected WSTask mWSTask;
	private String mURL;
	private String mResponse;
	private String mBannerZone;
	protected View mView;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The format applies to the host activity's whole window, not just this fragment's view.
		this.getActivity().getWindow().setFormat(PixelFormat.RGBA_8888);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void init() {
		// Both mURL and getActivity() are read now, so setmURL must run first and the fragment
		// must already be attached.
		mWSTask = new WSTask(mURL, this, this.getActivity());
	}

	public void setUpLayout() {

	}

	public void networkCallStarted() {
		Log.i(TAG, "networkCallStarted");
	}

	public void networkCallFinished(String response) {
		setmResponse(response);
		Log.i(TAG, "networkCallFinished");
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

	// Strips byte-order-mark and replacement-character leftovers from the response
	public void setmResponse(String mResponse) {
		// A null response throws NullPointerException here, before networkCallFinished reaches
		// setUpLayout.
		this.mResponse = mResponse.replace("\u00ef\u00bb\u00bf", "").replace("\ufffd\ufffd\ufffd", "");
	}

	public String getmBannerZone() {
		return mBannerZone;
	}

	public void setmBannerZone(String mBannerZone) {
		this.mBannerZone = mBannerZone;
	}

	public void onBackPressed() {
		// Ends the whole application process instead of leaving only this screen.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void call(final String titre, String telephone) {
		final Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse("tel://" + telephone));
		final AlertDialog adb = new AlertDialog.Builder(getActivity()).create();
		adb.setTitle(titre + "\n" + telephone);
		adb.setMessage("Voulez-vous lancer l'appel ?");
		adb.setButton("Appeler", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(callIntent);
			}
		});
		adb.setButton2("Non, Merci", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				adb.dismiss();
			}
		});
		adb.show();

	}

	class LayoutSetupTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			setUpLayout();
			return null;
		}

	}

}
