/*
 * Shows the signed-in user's profile and runs Facebook and Twitter sign-in, then registers the
 * result with the app's server. showOrUpdateProfileView reads the stored ids from shared
 * preferences and picks a name and avatar. Facebook results arrive as the local broadcast
 * "facebook_authorization_callback", which is heard only while the fragment is resumed. Twitter
 * sign-in is a chain: TokenGet gets a request token and opens the authorization page in a WebView
 * dialog. The page's oauth_verifier then starts AccessTokenGet, which shares requestToken,
 * oauth_verifier, twitter and progress with TokenGet. Both providers end in initSigninUrl, whose
 * server reply is handled in setUpLayout.
 */
package com.fenvenia.pitchlab.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.UiLifecycleHelper;
import com.loopj.android.http.RequestParams;
import com.fenvenia.pitchlab.MainActivity;
import com.fenvenia.pitchlab.R;
import com.fenvenia.pitchlab.base.BaseFragment;
import com.fenvenia.pitchlab.callbacks.OnFacebookUserInfosChanged;
import com.fenvenia.pitchlab.utils.Utils;
import com.fenvenia.pitchlab.views.LoginButton;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class MyProfileFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Receives the fragment's lifecycle calls so the Facebook SDK can keep its session state in
	 * step with this fragment.
	 */
	private UiLifecycleHelper mUiHelper;
	private LoginButton mFacebookLoginButton;

	private View mTwitterBtn;
	private String mUserName, mFacebookID;
	private View mView, mLayoutProfile, mLayoutConnect;

	private TextView mTwitterLogin, mUsername;
	private ImageView mImgUser;
	private ProgressDialog mProgressDialog;
	private String mUserInnerInfos;

	// RequestToken
	private RequestToken requestToken = null;
	// For Twitter login
	private Twitter twitter;

	// Web view to show the login page of twitter
	private WebView web;
	// Will be used to dismiss the dialog after getting the pin
	private Dialog auth_dialog;
	// Url of the web page (will be given by twitter sdk)
	private String oauth_url;
	// The pin which provided by twitter will store in this
	private String oauth_verifier;
	// Oauth_token
	private AccessToken accessToken;
	// profile url
	private String profile_url;
	private ProgressDialog progress;
	private Pattern pattern;
	private Matcher matcher;
	private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
			+ "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No status callback is passed; Facebook login results are picked up through the
		// mFacebookCallBack broadcast instead.
		mUiHelper = new UiLifecycleHelper(getActivity(), null);
		mUiHelper.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_profile, null, false);
		// Consumes every touch so touches on empty parts of the profile screen do not reach views
		// beneath the fragment.
		mView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initViews must run first, because a pending Twitter sign-in uses the twitter client
		// created there.
		initViews();
		checkPendingLogin();
		if (!isAdded())
			return;
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		mFacebookLoginButton = (LoginButton) mView
				.findViewById(R.id.facebookBtn);
		mFacebookLoginButton.setReadPermissions(Arrays.asList("email",
				"user_friends"));
		mFacebookLoginButton.setDefaultAudience(SessionDefaultAudience.EVERYONE);
		mFacebookLoginButton
				.setUserInfoChangedCallback(new OnFacebookUserInfosChanged(
						getActivity()));
		mFacebookLoginButton.setFragment(this);
		mFacebookLoginButton
				.setOnErrorListener(new LoginButton.OnErrorListener() {
					@Override
					public void onError(FacebookException e) {
						e.printStackTrace();
					}
				});
		mLayoutProfile = mView.findViewById(R.id.lyt_profil);
		mLayoutConnect = mView.findViewById(R.id.lyt_connect);

		mImgUser = (ImageView) mView.findViewById(R.id.imgUser);
		mUsername = (TextView) mView.findViewById(R.id.username);
		// The consumer key and secret come from string resources; TokenGet and AccessTokenGet both
		// use this single client instance.
		twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(getString(R.string.twitter_key),
				getString(R.string.twitter_secret));
		mTwitterLogin = (TextView) mView.findViewById(R.id.twitter);
		mTwitterBtn = mView.findViewById(R.id.twitterBtn);
		mTwitterBtn.setOnClickListener(this);
		// adjust the text size
		mTwitterLogin.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimension(R.dimen.com_facebook_loginview_text_size));
		showOrUpdateProfileView();
	}

	/**
	 * Starts Twitter sign-in at once when the fragment was opened with a "type" argument of
	 * TWITTER; a missing key or any other type does nothing.
	 */
	private void checkPendingLogin() {
		if (getArguments() != null) {
			if (getArguments().containsKey("type")) {
				Utils.Type type = (Utils.Type) getArguments().getSerializable("type");
				switch (type) {
				case TWITTER:
					signInWithTwitter();
					break;
				default:
					break;
				}
			}
		}
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public void disconnectFacebookAccount() {
		// The session is closed on a background thread, and the method does not wait for it:
		// preferences are cleared and the view is refreshed straight away.
		AsyncTask<Void, Void, Boolean> disc = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				if (Session.getActiveSession() != null) {
					Session.getActiveSession().closeAndClearTokenInformation();
				}
				return true;
			}
		};
		// From Honeycomb on, execute() runs tasks one after another on a single thread, so the
		// thread pool keeps this task from queuing behind other AsyncTasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			disc.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			disc.execute();
		}
		clearSharedPreferencesFacebook();
		updateMenuProfile(false);
		showOrUpdateProfileView();
	}

	/**
	 * Writes null under each Facebook key; showOrUpdateProfileView tests facebook_id against null
	 * to decide whether a Facebook account is present.
	 */
	private void clearSharedPreferencesFacebook() {
		Utils.saveToSharedPreferences(getActivity(),
				"pitchlab_preferences_facebook_full_name", null);
		Utils.saveToSharedPreferences(getActivity(),
				"pitchlab_preferences_facebook_id", null);
	}

	private void clearSharedPreferencesTwitter() {
		Utils.saveToSharedPreferences(getActivity(),
				"pitchlab_preferences_authenticated_with_twitter", null);
		Utils.saveToSharedPreferences(getActivity(),
				"pitchlab_preferences_twitter_avatar", null);
		Utils.saveToSharedPreferences(getActivity(),
				"pitchlab_preferences_twitter_full_name", null);
		Utils.saveToSharedPreferences(getActivity(),
				"pitchlab_preferences_twitter_id", null);
		Utils.saveToSharedPreferences(getActivity(),
				"pitchlab_preferences_twitter_token", null);
		Utils.saveToSharedPreferences(getActivity(),
				"pitchlab_preferences_twitter_token_secret", null);
	}

	/**
	 * Picks the first stored provider in a fixed order: Facebook, then Google, then Twitter. If
	 * both a Facebook id and a Twitter id are stored, the Facebook name and avatar are shown. With
	 * no id stored, it shows the connect view instead.
	 */
	private void showOrUpdateProfileView() {
		String avatarURL;
		String name;
		if (Utils.readFromSharedPreferences(getActivity(),
				"pitchlab_preferences_facebook_id") != null) {
			// The Graph picture address holds the token +_UserFacebookID_+, which is replaced by
			// the stored Facebook id to get the large avatar.
			avatarURL = "https://graph.facebook.com/+_UserFacebookID_+/picture?type=large&width=1200&height=1200".replace(
					"+_UserFacebookID_+", Utils.readFromSharedPreferences(
							getActivity(), "pitchlab_preferences_facebook_id"));
			name = Utils.readFromSharedPreferences(getActivity(),
					"pitchlab_preferences_facebook_full_name");
		} else if (Utils.readFromSharedPreferences(getActivity(),
				"pitchlab_preferences_google_id") != null) {
			avatarURL = Utils.readFromSharedPreferences(getActivity(),
					"pitchlab_preferences_google_avatar");
			name = Utils.readFromSharedPreferences(getActivity(),
					"pitchlab_preferences_google_full_name");
		} else if (Utils.readFromSharedPreferences(getActivity(),
				"pitchlab_preferences_twitter_id") != null) {
			avatarURL = Utils.readFromSharedPreferences(getActivity(),
					"pitchlab_preferences_twitter_avatar");
			name = Utils.readFromSharedPreferences(getActivity(),
					"pitchlab_preferences_twitter_full_name");
		} else {
			updateButtons();
			showConnectView();
			return;
		}
		mLayoutProfile.setVisibility(View.VISIBLE);
		mUsername.setText(name);
		Utils.displayCircularImage(getActivity(), avatarURL, mImgUser);
		updateButtons();
		updateMenuProfile(true);
	}

	private void showConnectView() {
		mUsername.setText(getString(R.string.menu_item_profil));
		mImgUser.setImageResource(R.drawable.user_cercle);
	}

	/**
	 * The label turns into a logout action when Utils reports an existing Twitter login, matching
	 * the toggle in onClick.
	 */
	private void updateButtons() {
		if (Utils.isLogedToTwitter(getActivity()))
			mTwitterLogin.setText(getString(R.string.logout_twitter));
		else
			mTwitterLogin
					.setText(getString(R.string.authentication_via_twitter));
	}

	private void updateMenuProfile(boolean connected) {
	}

	/**
	 * Only the Twitter button is handled here; the Facebook button runs its own login through
	 * LoginButton.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.twitterBtn:
			if (Utils.isLogedToTwitter(getActivity()))
				disconnectTwitter();
			else
				signInWithTwitter();
			break;
		default:
			break;
		}
	}

	private boolean checkEmAll(EditText email) {
		boolean emailFormat = false;
		if (email.getText() != null
				&& !email.getText().toString().equals("")) {
			pattern = Pattern.compile(EMAIL_PATTERN);
			matcher = pattern.matcher(email.getText().toString());
			emailFormat = matcher.matches();
		}
		return emailFormat;
	}

	/**
	 * Only the Twitter keys are cleared, so a stored Facebook or Google id still keeps its profile
	 * on screen.
	 */
	public void disconnectTwitter() {
		clearSharedPreferencesTwitter();
		updateMenuProfile(true);
		showOrUpdateProfileView();
	}

	private void signInWithTwitter() {
		new TokenGet().execute();
	}

	/************************************************ http calls ***************************************************************/
	/**
	 * on envoi au server les infos de l'utilisateur: nom complet, email, id,
	 * token, token secret, method utilisée (fb...)
	 * 
	 * @param type
	 * @param userInfos
	 */
	private void initSigninUrl(Utils.Type type, String userInfos) {
		// prepareURL has to come first: it sets the sign-up URL and calls the base init() before
		// mWSTask posts. The provider JSON is sent as one "json" field, alongside device details
		// and a source derived from the provider type.
		prepareURL(getString(R.string.url_sign_up));
		RequestParams params = new RequestParams();
		params.put("json", userInfos);
		params.put("device_token", Utils.getRegId(getActivity()));
		params.put("device_id", Utils.getAndroidId(getActivity()));
		params.put("device", getString(R.string.phone));
		params.put("source", Utils.getShareOn(type, false));
		params.put("client_id", "11");
		mWSTask.postDataToServer(params);
	}

	private void prepareURL(String mURL) {
		setmURL(mURL);
		init();
	}

	@Override
	public void networkCallFailed(String response) {
		// Closes the dialog opened in networkCallStarted; the finished path does the same, so each
		// outcome dismisses it.
		mProgressDialog.dismiss();
		super.networkCallFailed(response);
	}

	@Override
	public void networkCallFinished(String response) {
		mProgressDialog.dismiss();
		super.networkCallFinished(response);
	}

	@Override
	public void networkCallStarted() {
		// A new dialog is created for each call, replacing the earlier reference held in
		// mProgressDialog.
		mProgressDialog = Utils.getProgressDialog(getActivity(),
				getString(R.string.authentication_loading_message));
		mProgressDialog.show();
		super.networkCallStarted();
	}

	@Override
	public void setUpLayout() {
		// On a response that passes the header check, it stores response.id as the app user id and
		// refreshes the profile. For example, {"response":{"id":"42"}} stores "42". A JSON error
		// is only logged, and the profile is still refreshed. A failed check clears the stored
		// auth preferences, and a null response skips straight to the base class.
		String response = getmResponse();
		if (response != null) {
			System.out.println(response);
			boolean result = Utils.checkJsonResponseHeader(response);
			if (result) {
				try {
					JSONObject object = new JSONObject(response)
							.getJSONObject("response");
					String id = object.getString("id");
					Utils.saveToSharedPreferences(getActivity(),
							"pitchlab_preferences_my_user_id", id);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (result)
				showOrUpdateProfileView();
			else
				Utils.clearAuthSharedPreferences(getActivity());
		}
		super.setUpLayout();
	}

	/**
	 * Facebook stuffs
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so a Facebook result broadcast is handled
		// only while the fragment is resumed.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				mFacebookCallBack,
				new IntentFilter("facebook_authorization_callback"));
		((MainActivity) getActivity()).setActivityTitle(
				getString(R.string.menu_item_profil), 0);
	}

	@Override
	public void onPause() {
		super.onPause();
		mUiHelper.onPause();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				mFacebookCallBack);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mUiHelper.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mUiHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mUiHelper.onSaveInstanceState(outState);
		// The active Facebook session is also saved into the state bundle, next to what the helper
		// stores.
		Session.saveSession(Session.getActiveSession(), outState);
	}

	/**
	 * The Facebook name and id are saved before the server call, so the profile refresh that
	 * follows a successful reply finds facebook_id. The extra "FacebookInfos" JSON string is
	 * forwarded unchanged as the sign-up payload.
	 */
	private BroadcastReceiver mFacebookCallBack = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mFacebookID = intent.getStringExtra("FacebookID");
			mUserName = intent.getStringExtra("FacebookName");
			mUserInnerInfos = intent.getStringExtra("FacebookInfos");
			Utils.saveToSharedPreferences(getActivity(),
					"pitchlab_preferences_facebook_full_name", mUserName);
			Utils.saveToSharedPreferences(getActivity(),
					"pitchlab_preferences_facebook_id", mFacebookID);
			System.err.println(mFacebookID + " = " + mUserInnerInfos);
			initSigninUrl(Utils.Type.FACEBOOK, mUserInnerInfos.toString());
		}
	};

	/*
	 * TWITTER ZONE
	 */

	private class TokenGet extends AsyncTask<String, String, String> {

		/**
		 * First step of Twitter sign-in: shows a spinner and fetches a request token in the
		 * background. It then opens the authorization URL in a dialog whose WebView watches for
		 * the verifier.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress field is shared with AccessTokenGet; each task replaces it with its own
			// dialog.
			progress = new ProgressDialog(getActivity());
			progress.setMessage("Chargement ...");
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.setIndeterminate(true);
			progress.show();
		}

		// Getting Request Token and provide the Authorization url to open webview
		// to authorize the application.
		@Override
		protected String doInBackground(String... args) {

			// The request token is kept in a field, because AccessTokenGet later needs it together
			// with the verifier to get the access token.
			try {
				// Call this method to get request token
				requestToken = twitter.getOAuthRequestToken();
				// get Auth url
				oauth_url = requestToken.getAuthorizationURL();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return oauth_url;
		}

		@Override
		protected void onPostExecute(String oauth_url) {

			try {
				// Any exception from hiding the spinner is ignored, so the authorization dialog
				// step still runs.
				progress.hide();
			} catch (Exception e) {

			}

			if (oauth_url != null) {

				Log.e("URL", oauth_url);
				auth_dialog = new Dialog(getActivity());
				auth_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				auth_dialog.setContentView(R.layout.twitter_auth_dialog);
				web = (WebView) auth_dialog.findViewById(R.id.webv);
				web.getSettings().setJavaScriptEnabled(true);
				web.loadUrl(oauth_url);
				web.setWebViewClient(new WebViewClient() {
					// Keeps onPageFinished from starting AccessTokenGet more than once when the
					// verifier page finishes loading repeatedly.
					boolean authComplete = false;

					@Override
					public void onPageStarted(WebView view, String url,
							Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						// The verifier is read from the query of the page Twitter redirects to.
						// For example, a page query of oauth_token=a&oauth_verifier=b yields "b".
						if (url.contains("oauth_verifier") && authComplete == false) {

							authComplete = true;
							Log.e("Url", url);
							Uri uri = Uri.parse(url);
							oauth_verifier = uri.getQueryParameter("oauth_verifier");

							auth_dialog.dismiss();
							new AccessTokenGet().execute();
						} else if (url.contains("denied")) {
							auth_dialog.dismiss();
							Toast.makeText(getActivity(),
									getString(R.string.error_message),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
				auth_dialog.show();
				auth_dialog.setCancelable(true);
			} else {
				Toast.makeText(getActivity(), "Sorry !, Network Error or Invalid Credentials",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Second step of Twitter sign-in: exchanges the request token and verifier for an access token
	 * and saves the token and user profile to preferences. It then builds the JSON that
	 * onPostExecute sends to the server.
	 */
	private class AccessTokenGet extends AsyncTask<String, String, Boolean> {

		/**
		 * Filled on the background thread and read in onPostExecute; this is the only data passed
		 * between the two steps.
		 */
		JSONObject json = new JSONObject();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(getActivity());
			progress.setMessage("Chargement ...");
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.setIndeterminate(true);
			progress.show();
		}

		@Override
		protected Boolean doInBackground(String... args) {
			try {
				accessToken = twitter
						.getOAuthAccessToken(requestToken, oauth_verifier);
				Utils.saveToSharedPreferences(getActivity(),
						"pitchlab_preferences_twitter_token",
						accessToken.getToken());
				Utils.saveToSharedPreferences(
						getActivity(),
						"pitchlab_preferences_twitter_token_secret",
						accessToken.getTokenSecret());
				// The access token carries the numeric user id, which is used to look up the
				// display name and original-size avatar URL.
				User user = twitter.showUser(accessToken.getUserId());
				profile_url = user.getOriginalProfileImageURL();
				Utils.saveToSharedPreferences(getActivity(),
						"pitchlab_preferences_twitter_full_name", user.getName());
				Utils.saveToSharedPreferences(getActivity(),
						"pitchlab_preferences_twitter_avatar",
						user.getOriginalProfileImageURL());
				Utils.saveToSharedPreferences(getActivity(),
						"pitchlab_preferences_twitter_id",
						user.getId() + "");
				try {
					// Twitter gives no gender here, so an empty value is sent to keep the same
					// fields as the other providers.
					json.put("gender", "");
					json.put("name", user.getName());
					json.put("id", user.getId());
					json.put("AccessToken", accessToken.getToken());
					json.put("AccessTokenSecret", accessToken.getTokenSecret());
				} catch (Exception exception) {
				}
			} catch (TwitterException e) {
				e.printStackTrace();
			}

			// Returns true on every path, so onPostExecute always posts json. After a
			// TwitterException thrown before the puts, that is an empty object.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean response) {
			progress.hide();
			if (response) {
				initSigninUrl(Utils.Type.TWITTER, json.toString());
			}
		}
	}

}
