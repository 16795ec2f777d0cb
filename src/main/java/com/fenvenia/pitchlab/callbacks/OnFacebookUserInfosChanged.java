/*
 * Turns a fetched Facebook user into a saved, broadcast login. It keeps the user's id and names
 * and hooks the active session. Once that session is open with publish permission, the token and
 * the parsed user are sent in a local broadcast and saved to shared preferences. When the session
 * closes, the saved values are cleared. The fields are shared between the fetch callback, the
 * session callback and sendBroadcast, so a fetch must set the names before the session callback
 * can broadcast them.
 */
package com.fenvenia.pitchlab.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.flurry.android.FlurryAgent;
import com.fenvenia.pitchlab.beans.User;
import com.fenvenia.pitchlab.utils.Utils;
import com.fenvenia.pitchlab.views.FacebookLoginButton;
import com.fenvenia.pitchlab.views.LoginButton;

import java.util.Arrays;

public class OnFacebookUserInfosChanged implements FacebookLoginButton.UserInfoChangedCallback,
		LoginButton.UserInfoChangedCallback {

	private String mFacebookFullName;
	private String mFacebookFirstName;
	private String mFacebookLastName;

	private String mFacebookID;
	private String mFacebookToken;
	private Activity mActivity;
	private User mGraphUser;
	private Session.StatusCallback mStatusCallback;

	public OnFacebookUserInfosChanged(Activity activity) {
		this.mActivity = activity;
	}

	@Override
	public void onUserInfoFetched(final GraphUser user) {
		if (user != null) {
			mFacebookID = user.getId();
			mFacebookFirstName = user.getFirstName();
			mFacebookLastName = user.getLastName();
			// A missing name part is left out, so first "X" and no last name gives "X".
			mFacebookFullName = ((mFacebookFirstName == null ? "" : mFacebookFirstName) + " "
					+ (mFacebookLastName == null ? "" : mFacebookLastName)).trim();

			Session session = Session.getActiveSession();

			// Each fetch replaces the previous fetch's callback. It runs on later session state
			// changes, including the one caused by the permission request below.
			session.removeCallback(mStatusCallback);
			session.addCallback(mStatusCallback = new Session.StatusCallback() {
				public void call(Session changedSession, SessionState state,
						Exception error) {

					if (error != null) {
						error.printStackTrace();
					} else {

						// Broadcasting waits until publish permission is granted, so a session
						// opened with read access only does nothing here.
						if (state.isOpened()
								&& changedSession.getPermissions().contains(
										"publish_actions")) {

							mFacebookToken = changedSession.getAccessToken();
							// mGraphUser is set here, before sendBroadcast, because sendBroadcast
							// writes the stored fields into it.
							mGraphUser = User.parseFacebookUser(user
									.getInnerJSONObject());
							sendBroadcast();

						}

						if (state.isClosed()) {
							Utils.saveToSharedPreferences(mActivity,
									"pitchlab_preferences_facebook_id", null);
							Utils.saveToSharedPreferences(mActivity,
									"pitchlab_preferences_facebook_token", null);
							Utils.saveToSharedPreferences(mActivity,
									"pitchlab_preferences_facebook_full_name", null);

						}
					}
				}
			});

			// Permission is requested only on a session that is already open. In other states the
			// callback above waits for a later change.
			if (session.getState() == SessionState.OPENED) {

				session.requestNewPublishPermissions(new Session.NewPermissionsRequest(
						mActivity, Arrays.asList("publish_actions"))
						.setDefaultAudience(SessionDefaultAudience.EVERYONE));

			}
		}

	}

	private void sendBroadcast() {

		// Receivers registered with LocalBroadcastManager for this action get the id, the full
		// name and the user as rendered by toString.
		Intent mIntent = new Intent("facebook_authorization_callback");

		mGraphUser.setFacebookID(mFacebookID);
		mGraphUser.setFullName(mFacebookFullName);
		mGraphUser.setFacebookAccessToken(mFacebookToken);
		mGraphUser.setLastname(mFacebookLastName);
		mGraphUser.setFirstname(mFacebookFirstName);

		mIntent.putExtra("FacebookID", mFacebookID);
		mIntent.putExtra("FacebookName", mFacebookFullName);
		mIntent.putExtra("FacebookInfos", mGraphUser.toString());

		LocalBroadcastManager.getInstance(mActivity).sendBroadcast(mIntent);

		// Saving happens after the broadcast and uses the same three keys that the closed-session
		// branch sets to null.
		Utils.saveToSharedPreferences(mActivity, "pitchlab_preferences_facebook_id",
				mFacebookID);
		Utils.saveToSharedPreferences(mActivity, "pitchlab_preferences_facebook_token",
				mFacebookToken);
		Utils.saveToSharedPreferences(mActivity, "pitchlab_preferences_facebook_full_name",
				mFacebookFullName);

		FlurryAgent
				.logEvent("fb_connect");

	}
}
