/*
 * Hosts the app's main screen. At creation it sets up the Facebook session helper, push
 * registration, tracking and analytics, shows a MainFragment in the content frame, and builds a
 * left-side slide menu whose items swap fragments or open a share dialog. Requests to the share,
 * tracking and push-registration endpoints go through the inherited web-service task. Before each
 * request, mUrl is set to say which one is in flight, and the networkCall* and setUpLayout
 * callbacks branch on it. A push intent, at launch or through onNewIntent, replaces the content
 * with a StartupOfTheMonthFragment.
 */
package com.fenvenia.pitchlab;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.flurry.android.FlurryAgent;
import com.loopj.android.http.RequestParams;
import com.fenvenia.pitchlab.base.BaseActivity;
import com.fenvenia.pitchlab.fragments.AboutFragment;
import com.fenvenia.pitchlab.fragments.MainFragment;
import com.fenvenia.pitchlab.fragments.MyProfileFragment;
import com.fenvenia.pitchlab.fragments.PreviousEditionsFragment;
import com.fenvenia.pitchlab.fragments.StartupOfTheMonthFragment;
import com.fenvenia.pitchlab.shareTask.ShareTask;
import com.fenvenia.pitchlab.traking.TrakingHelper;
import com.fenvenia.pitchlab.utils.Log;
import com.fenvenia.pitchlab.utils.Services;
import com.fenvenia.pitchlab.utils.Utils;
import com.fenvenia.pitchlab.views.ActionBarView;
import com.fenvenia.pitchlab.views.MyEditText;
import com.fenvenia.pitchlab.views.MyTextView;
import com.fenvenia.pitchlab.views.ResideMenu;
import com.fenvenia.pitchlab.views.ResideMenuItem;

import org.json.JSONObject;

/**
 * The activity is its own listener for action-bar clicks, location changes and menu-item clicks;
 * onClick tells the menu items apart by reference.
 */
public class MainActivity extends BaseActivity implements ActionBarView.OnBarClickListener, LocationListener, View.OnClickListener
{

    private ActionBarView mActionBar;
    private LocationManager mLocationManager;
    /**
     * Boxed so that null can mean no fix yet; getLatitude and getLongitude turn null into 0.0.
     */
    private Double mLatitude, mLongitude;

    private TrakingHelper mTrakingHelper;
    private ShareTask mShareTask;
    /**
     * Current content fragment; initViews installs the home MainFragment only while this is null,
     * and handlePushIntent replaces it.
     */
    private Fragment mContent;
    /**
     * Facebook lifecycle helper created first in onCreate; onPause, onActivityResult and
     * onSaveInstanceState forward to it.
     */
    private UiLifecycleHelper mUiHelper;
    private FrameLayout mContentFrame;

    /**
     * Endpoint of the latest request, set at the start of registerForPush, shareOn and
     * initTracking and read by networkCallStarted, networkCallFailed and setUpLayout to route the
     * outcome. Each new request overwrites it, so callbacks act on whatever was set last.
     */
    private Url mUrl;

    // Residemenu
    private ResideMenu resideMenu;
    private ResideMenuItem itemHeader;
    private ResideMenuItem itemNews;
    private ResideMenuItem itemEditions;
    private ResideMenuItem itemConcept;
    private ResideMenuItem itemShare;
    private ResideMenuItem itemAccount;
    /**
     * Holds whichever popup was shown last (sign-up or share-app); the popup buttons dismiss
     * through this field.
     */
    private Dialog mDialog;
    /**
     * Progress dialog for the shareOn request only, created in networkCallStarted;
     * CallShareAppServices keeps its own separate one.
     */
    private ProgressDialog mProgressDialog;

    // Screens
    public enum FRAGMENTS
    {
        /**
         * Screen identifiers taken by showRightButtonBackground.
         */
        MAIN, CATEGORY
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Init facebook session
        mUiHelper = new UiLifecycleHelper(this, null);
        // Hands the saved state to the helper, pairing with the session written in
        // onSaveInstanceState.
        mUiHelper.onCreate(savedInstanceState);

        // Start GCM Services
        com.mobiblanc.pushlibrary.utils.Services.startGCM(this, getString(R.string.gcm_id), getString(R.string.flurry_key));

        // Register to push notifications
        registerForPush(Utils.getAppPin(this), Utils.getAndroidId(this), Utils.getRegId(MainActivity.this));

        setContentView(R.layout.activity_main);

        mShareTask = new ShareTask(this);
        mTrakingHelper = new TrakingHelper(this);
        // Queues an OPEN event, which pairs with the CLOSE event added in onDestroy, then starts a
        // sync with the server.
        mTrakingHelper.addTracking(TrakingHelper.TrackType.OPEN, "");
        mTrakingHelper.synchronizeWithServer();

        FlurryAgent.setLogEnabled(false);
        FlurryAgent.init(this, getString(R.string.flurry_key));

        initViews();
    }

    private void initViews()
    {
        // On a fresh create mContent is null, so the home fragment is installed under tag
        // fragment_tag_home.
        if (mContent == null)
        {
            mContent = new MainFragment();
            Utils.switchContent(getSupportFragmentManager(), mContent, "fragment_tag_home", false, false);
        }
        mActionBar = (ActionBarView) findViewById(R.id.actionBar);
        mContentFrame = (FrameLayout) findViewById(R.id.content);
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Uses only the cached network-provider fix. No updates are requested here, so the
        // coordinates stay at that fix, or at 0.0 if none was cached.
        Location location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location != null)
        {

            onLocationChanged(location);
        }
        mActionBar.setOnBarClickListener(this);
        // setUpMenu registers mContentFrame with the menu, so the frame must be looked up above
        // first.
        setUpMenu();
    }

    @Override
    public void onLeftButtonClicked(View v)
    {
        resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
    }

    @Override
    public void onRightButtonClicked(View v)
    {
        // Nothing
    }

    public void glowRightButton(boolean enable)
    {
        mActionBar.setRightButtonActivated(enable);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mUiHelper.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Log AppLaunch
        AppEventsLogger.activateApp(this);

        // Check if this Activity was an entry point (from a push get it's
        // content If needed)
        if (getIntent().hasExtra("fromPush"))
        {
            handlePushIntent(getIntent());
        }
    }

    public void setActivityTitle(String title, int iconResource)
    {
        // Closes an open menu when a screen sets its title, then resets the right icon with 0.
        if (resideMenu != null && resideMenu.isOpened())
        {
            resideMenu.closeMenu();
        }
        mActionBar.setActivityTitle(title);
        setRightIcon(0);
    }

    public void setRightIcon(int iconResource)
    {
        mActionBar.setRightIcon(iconResource);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        mUiHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        mUiHelper.onSaveInstanceState(outState);
        // Stores the active Facebook session in the bundle alongside the helper's own state.
        Session.saveSession(Session.getActiveSession(), outState);
    }

    @Override
    public void onLocationChanged(Location location)
    {
        System.err.println(location);
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
    }

    @Override
    public void onProviderEnabled(String provider)
    {
    }

    @Override
    public void onProviderDisabled(String provider)
    {
    }

    public Double getLatitude()
    {
        // Falls back to 0.0 when no fix has arrived, so callers never receive null.
        return mLatitude == null ? 0.0 : mLatitude;
    }

    public Double getLongitude()
    {
        return mLongitude == null ? 0.0 : mLongitude;
    }

    /**
     * @return the TrakingHelper.
     */
    public TrakingHelper getmTrakingHelper()
    {
        return mTrakingHelper;
    }

    /**
     * @param mTrakingHelper
     *            the TrakingHelper to set.
     */
    public void setmTrakingHelper(TrakingHelper mTrakingHelper)
    {
        this.mTrakingHelper = mTrakingHelper;
    }

    public ShareTask getShareTask()
    {
        // Creates the ShareTask on demand if onCreate has not set it yet.
        if (mShareTask == null)
        {
            mShareTask = new ShareTask(this);
        }
        return mShareTask;
    }

    public void showRightButtonBackground(FRAGMENTS fragment)
    {
        if (fragment == FRAGMENTS.MAIN)
        {
        }
    }

    @Override
    protected void onDestroy()
    {
        // Adds the CLOSE event before teardown; no sync is started here, unlike in onCreate.
        mTrakingHelper.addTracking(TrakingHelper.TrackType.CLOSE, "");
        super.onDestroy();
    }

    public void registerForPush(String pinNumber, String deviceId, String token)
    {
        // mUrl is set before prepareURL so this request's started, failed and finished callbacks
        // branch on the push-registration case.
        mUrl = Url.URL_PUSH_REGISTRATION;
        prepareURL(getString(R.string.url_push_register));

        RequestParams params = new RequestParams();
        params.put("client_id", "11");
        params.put("device_id", deviceId);
        params.put("device_token", token);
        params.put("device", "android");
        Log.e("device_token" + token);

        // Call Ws.
        mWSTask.postDataToServer(params);
    }

    public void shareOn(Utils.Type type, String postType, String postId, String userID, String comment)
    {
        // Marks the request as a share so networkCallStarted shows the sharing progress dialog and
        // setUpLayout toasts the server's message.
        mUrl = Url.URL_SHARE;
        prepareURL(getString(R.string.url_share));

        RequestParams params = new RequestParams();
        params.put("type", postType);
        params.put("object_id", postId);
        params.put("share_on", Utils.getShareOn(type, false));
        params.put("user_id", userID);
        params.put("msg", comment);

        System.err.println(params);

        // Call Ws.
        mWSTask.postDataToServer(params);
    }

    public void initTracking(String json)
    {
        // Marks the request as tracking so its outcome is reported back through
        // mTrakingHelper.onFinish.
        mUrl = Url.URL_TRACKING;
        prepareURL(getString(R.string.url_tracking));

        RequestParams params = new RequestParams();
        params.put("json", json);

        // Call Ws.
        mWSTask.postDataToServer(params);

        Log.e("json tracking." + json);
    }

    private void prepareURL(String baseURL)
    {
        setmURL(baseURL);
        init();
    }

    @Override
    public void networkCallFailed(String result)
    {
        Log.e("networkCallFailed main");
        // A tracking failure only reports false to the helper, with no toast. Any other failure
        // dismisses the share progress dialog if it is showing and shows an internet error toast.
        if (mUrl == Url.URL_TRACKING)
        {
            mTrakingHelper.onFinish(false);
        }
        else
        {
            if(mProgressDialog!=null && mProgressDialog.isShowing()){
                mProgressDialog.dismiss();
            }
            Utils.showToastOnUiTread(this, getString(R.string.internet_error));
        }

        // The base handler runs after the local handling.
        super.networkCallFailed(result);
    }

    @Override
    public void networkCallFinished(String result)
    {
        Log.e("networkCallFinished main");
        super.networkCallFinished(result);
    }

    @Override
    public void networkCallStarted()
    {
        Log.e("networkCallStarted main");
        // Only the share call shows a progress dialog; the share branch of setUpLayout, or a
        // failure, dismisses it.
        if(mUrl==Url.URL_SHARE){
            mProgressDialog = Utils.getProgressDialog(this, getString(R.string.sharing));
            mProgressDialog.show();
        }
        
        super.networkCallStarted();
    }

    @Override
    public void setUpLayout()
    {

        // getmResponse holds the body of the finished call; a null body skips every branch and
        // goes straight to the base handler.
        String msg = getmResponse();
        if (msg != null)
        {
            Log.e("response" + msg);
            // Handle share response
            if (mUrl == Url.URL_SHARE)
            {
                try
                {
                    if(mProgressDialog!=null && mProgressDialog.isShowing()){
                        mProgressDialog.dismiss();
                    }
                    // Expects a body such as {"header":{"messages":"Done"}}, whose messages text
                    // is toasted. The dialog is dismissed before parsing, so a malformed body
                    // still closes it and is only logged.
                    JSONObject jsonObject = new JSONObject(msg).getJSONObject("header");
                    msg = jsonObject.getString("messages");
                    Utils.showToastOnUiTread(MainActivity.this, msg);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            // Handle tracking response
            else if (mUrl == Url.URL_TRACKING)
            {
                // Stays false unless the header status equals ok, ignoring case. For example,
                // {"header":{"status":"OK"}} gives true, while a missing field or an unparsable
                // body leaves false.
                boolean success = false;

                try
                {
                    String status = new JSONObject(msg).getJSONObject("header").getString("status");

                    if (status.equalsIgnoreCase("ok"))
                        success = true;

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // Reached on every tracking response, success or not, so the helper always hears
                // the outcome.
                mTrakingHelper.onFinish(success);
            }
            else if (mUrl == Url.URL_PUSH_REGISTRATION)
            {

            }

        }
        // This method should be invoked last
        super.setUpLayout();
    }

    enum Url
    {
        /**
         * Tags for the three kinds of request this activity sends.
         */
        URL_SHARE, URL_TRACKING, URL_PUSH_REGISTRATION;
    }

    // ------------------------------
    // RESIDEMENU
    // ------------------------------

    private ResideMenu.OnMenuListener menuListener;

    private void setUpMenu()
    {

        // attach to current activity;
        resideMenu = new ResideMenu(this);
        resideMenu.setBackgroundColor(Color.parseColor("#FFFFFF"));
        resideMenu.attachToActivity(this);
        resideMenu.setMenuListener(menuListener);
        resideMenu.setScaleValue(0.5f);

        // create menu items;
        itemHeader = new ResideMenuItem(this);
        itemNews = new ResideMenuItem(this, R.drawable.menu_icon_home, getString(R.string.menu_item_news));
        itemEditions = new ResideMenuItem(this, R.drawable.menu_icon_editions, getString(R.string.menu_item_editions));
        itemConcept = new ResideMenuItem(this, R.drawable.menu_icon_concept, getString(R.string.menu_item_concept));
        itemShare = new ResideMenuItem(this, R.drawable.menu_icon_share, getString(R.string.menu_item_share));
        itemAccount = new ResideMenuItem(this, R.drawable.menu_icon_disconnect, getString(R.string.menu_item_profil), true);

        itemHeader.setOnClickListener(this);
        itemNews.setOnClickListener(this);
        itemEditions.setOnClickListener(this);
        itemConcept.setOnClickListener(this);
        itemShare.setOnClickListener(this);
        itemAccount.setOnClickListener(this);

        // Added in this order on the left side: header, news, editions, concept, share, account.
        resideMenu.addMenuItem(itemHeader, ResideMenu.DIRECTION_LEFT);

        resideMenu.addMenuItem(itemNews, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemEditions, ResideMenu.DIRECTION_LEFT);

        resideMenu.addMenuItem(itemConcept, ResideMenu.DIRECTION_LEFT);

        resideMenu.addMenuItem(itemShare, ResideMenu.DIRECTION_LEFT);

        resideMenu.addMenuItem(itemAccount, ResideMenu.DIRECTION_LEFT);

        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
        resideMenu.addIgnoredView(mContentFrame);

    }

    @Override
    public void onClick(View view)
    {
        // Stays null for the share item, which opens a dialog instead, and for any other view, so
        // no fragment switch happens in those cases.
        Fragment mFragment = null;
        String mFragmentTag = null;

        // The header and news items both open a fresh MainFragment.
        if (view == itemHeader)
        {
            mFragment = new MainFragment();
            // Tags use Class.toString, which gives, e.g., class
            // com.fenvenia.pitchlab.fragments.MainFragment.
            mFragmentTag = MainFragment.class.toString();
        }
        else if (view == itemNews)
        {
            mFragment = new MainFragment();
            mFragmentTag = MainFragment.class.toString();
        }
        else if (view == itemEditions)
        {
            mFragment = new PreviousEditionsFragment();
            mFragmentTag = PreviousEditionsFragment.class.toString();
        }
        else if (view == itemConcept)
        {
            mFragment = new AboutFragment();
            mFragmentTag = AboutFragment.class.toString();
        }
        else if (view == itemShare)
        {
            showShareAppPopup();
        }
        else if (view == itemAccount)
        {
            mFragment = new MyProfileFragment();
            mFragmentTag = MyProfileFragment.class.toString();
        }

        if (mFragment != null)
        {
            // The menu is closed before the switch so the new fragment is visible.
            resideMenu.closeMenu();
            Utils.switchContent(getSupportFragmentManager(), mFragment, mFragmentTag, true, false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Every touch event goes to resideMenu and its result is returned, with no call to super
        // here. resideMenu must therefore exist before the first touch, which setUpMenu ensures
        // during onCreate.
        return resideMenu.dispatchTouchEvent(ev);
    }

    public ResideMenu getResideMenu()
    {
        return resideMenu;
    }

    /**
     * The prompt's button dismisses it and opens MyProfileFragment, passing the given type under
     * key type in its arguments.
     */
    public void showSignupPopup(final Utils.Type type)
    {
        mDialog = new Dialog(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_login, null);

        MyTextView mComment = (MyTextView) dialogView.findViewById(R.id.txt_comment);
        View mGo = dialogView.findViewById(R.id.go);

        mComment.setText(getString(R.string.sharing_nok_with));
        mGo.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                mDialog.dismiss();
                MyProfileFragment fragment = new MyProfileFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("type", type);
                fragment.setArguments(bundle);
                Utils.switchContentAnim(MainActivity.this, fragment, MyProfileFragment.class.toString(), R.id.content, true, true, true);
            }
        });

        // remove dialog title
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(dialogView);
        mDialog.show();
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /*
     * ---------------------------- SHARE APP
     * ----------------------------------
     */
    public void showShareAppPopup()
    {

        // Overwrites mDialog, so the share button below dismisses this popup.
        mDialog = new Dialog(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_facebook_share_app, null);

        final MyEditText mComment = (MyEditText) dialogView.findViewById(R.id.edt_share);
        View mGo = dialogView.findViewById(R.id.btn_share);

        mGo.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                mDialog.dismiss();
                String userComment = null;
                // If getText is null, the comment stays null and is handed to the task as null.
                if (mComment.getText() != null)
                {
                    userComment = mComment.getText().toString();
                }

                // The comment reaches doInBackground as params[0].
                new CallShareAppServices().execute(userComment);
            }
        });

        // remove dialog title
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(dialogView);
        mDialog.show();
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Shares the app off the UI thread. onPreExecute shows a progress dialog and reads the stored
     * user id; doInBackground either shares or cancels. onCancelled or onPostExecute then closes
     * the dialog.
     */
    private class CallShareAppServices extends AsyncTask<String, Void, Void>
    {
        /**
         * Shadows the activity's field of the same name, so this dialog is independent of the
         * shareOn one.
         */
        private ProgressDialog mProgressDialog;
        private String mUserID;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            mProgressDialog = Utils.getProgressDialog(MainActivity.this, getString(R.string.sharing));
            mProgressDialog.show();

            // mUserID stays null when there is no Facebook login or no stored id, which later
            // leads to the sign-up prompt.
            if (Utils.isLogedToFacebook(MainActivity.this))
            {
                if (Utils.readFromSharedPreferences(MainActivity.this, "pitchlab_preferences_my_user_id") != null)
                {
                    mUserID = Utils.readFromSharedPreferences(MainActivity.this, "pitchlab_preferences_my_user_id");
                }
            }
        }

        @Override
        protected Void doInBackground(String... params)
        {
            // This runs on a background thread, so the popup and toast below are posted to the UI
            // thread.
            if (Utils.isOnline(MainActivity.this))
            {
                // check if user connected with fb

                if (mUserID != null)
                {
                    // Share in background
                    Services.shareApp(MainActivity.this, mUserID, params[0]);
                }
                else
                {
                    // ask for connexion
                    runOnUiThread(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            showSignupPopup(Utils.Type.FACEBOOK);

                        }
                    });

                    // Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so no
                    // success toast is shown.
                    cancel(true);
                }
            }
            else
            {
                Utils.showToastOnUiTread(MainActivity.this, getString(R.string.unavailable_internet_connectivity));
                // Cancels for the same reason: the progress dialog closes without the success
                // toast.
                cancel(true);
            }

            return null;
        }

        @Override
        protected void onCancelled()
        {
            super.onCancelled();

            if (mProgressDialog != null && mProgressDialog.isShowing())
            {
                mProgressDialog.dismiss();
            }
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);

            if (mProgressDialog != null && mProgressDialog.isShowing())
            {
                mProgressDialog.dismiss();
            }

            // Reached only when the task was not cancelled, that is, after Services.shareApp ran.
            Utils.showToastOnUiTread(MainActivity.this, getString(R.string.sharing_ok));
        }

    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Starts the analytics session; onStop ends it, so the two bracket the visible period.
        FlurryAgent.onStartSession(this, getString(R.string.flurry_key));

    }

    @Override
    protected void onStop()
    {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Defaults to true so the menu key counts as handled; any other key returns whatever super
        // returns.
        boolean result = true;

        switch (keyCode)
        {
            case KeyEvent.KEYCODE_MENU:

                if (resideMenu != null)
                {
                    // The menu key toggles the left menu: it closes it when open and opens it
                    // otherwise.
                    if (resideMenu.isOpened())
                    {
                        resideMenu.closeMenu();
                    }
                    else
                    {
                        resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
                    }
                }
                break;

            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    // GCM Related
    @Override
    protected void onNewIntent(Intent newIntent)
    {
        super.onNewIntent(newIntent);

        // Check if the Intent is sent from push
        if (newIntent.hasExtra("fromPush"))
        {
            handlePushIntent(newIntent);
        }
    }

    private void handlePushIntent(Intent newIntent)
    {
        if (newIntent.hasExtra("data"))
        {
            // The data extra is read as a Serializable, cast to String and passed on as
            // PushedData.
            String mPushedArticle = (String) newIntent.getSerializableExtra("data");
            System.err.println(mPushedArticle);
            mContent = new StartupOfTheMonthFragment();
            Bundle args = new Bundle();
            args.putString("PushedData", mPushedArticle);

            mContent.setArguments(args);
            // Uses tag fragment_tag_push and the same flags as the home fragment in initViews.
            Utils.switchContent(getSupportFragmentManager(), mContent, "fragment_tag_push", false, false);
        }

        // Clear the push notification
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels notification id 0 whether or not a data extra was present.
        notificationManager.cancel(0);

        // getIntent keeps returning the launch intent, so removing fromPush stops a later onResume
        // from handling the same push again.
        newIntent.removeExtra("fromPush");
    }
}
