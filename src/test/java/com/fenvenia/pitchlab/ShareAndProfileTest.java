/*
 * Robolectric tests that drive the launched activity through app sharing, Facebook and Twitter
 * sign-in and a startup page opened from a push, then check both the screen and the form fields
 * the in-memory backend recorded for each /api call. Each test calls the inherited launch before
 * touching the activity, and later steps read the inherited activity and backend fields it sets
 * up. Most Facebook sign-ins go through signInWithFacebook, which posts /api/sign_up itself and
 * writes the two preference keys the app reads, so the SDK's login screen never runs.
 * broadcastFacebookUser imitates the broadcast that the app's Facebook callback sends.
 */
package com.fenvenia.pitchlab;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

import com.facebook.AccessToken;
import com.facebook.LoginActivity;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.fenvenia.pitchlab.fragments.MyProfileFragment;
import com.fenvenia.pitchlab.fragments.StartupOfTheMonthFragment;
import com.fenvenia.pitchlab.utils.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareAndProfileTest extends AppHarness {

    @Test
    public void shareAppAsksToSignInThenSendsTheComment() throws Exception {
        launch();
        waitForHome();
        // Nobody is signed in yet, so this share ends in a dialog whose go button leads to the
        // profile screen; the final count of one share_app call confirms that nothing was posted
        // here.
        shareApp("Super appli");
        click(waitForDialog(R.id.go), R.id.go);
        waitForScreen(MyProfileFragment.class);

        // The backend keys accounts by source and id, so "42" gets a user id, and the next share
        // must carry that id as user_id.
        String userId = signInWithFacebook("42");
        shareApp("Super appli");
        Map<String, String> share = waitForCall("/api/share_app", 1);
        assertEquals(userId, share.get("user_id"));
        assertEquals("Super appli", share.get("msg"));
        waitForToast(activity.getString(R.string.sharing_ok));

        // With connectivity off, the share shows the no-internet toast instead of posting, so the
        // count stays at one: neither this share nor the earlier signed-out one reached the
        // server.
        setOnline(false);
        shareApp("Hors ligne");
        waitForToast(activity.getString(R.string.unavailable_internet_connectivity));
        assertEquals(1, backend.received("/api/share_app").size());
    }

    @Test
    public void facebookLoginHandsOverToTheSdkAndTheUserInfosSignUp() throws Exception {
        launch();
        waitForHome();
        openProfile();
        view(R.id.facebookBtn).performClick();
        // The SDK's login activity is only recorded as the next activity to start and never runs;
        // the rest of the test plays its part by hand.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The infos fetched twice are published once, when the session opens with publish_actions.
        final List<Intent> published = new ArrayList<Intent>();
        // Listens for the same local action that broadcastFacebookUser sends, to count how many
        // times the app publishes the user's infos.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                published.add(intent);
            }
        }, new IntentFilter("facebook_authorization_callback"));
        Session session = new Session.Builder(activity).setApplicationId("1").build();
        Session.setActiveSession(session);
        GraphUser user = GraphObject.Factory.create(new JSONObject("{\"id\":\"1234\",\"name\":\"Lina Benali\","
                + "\"first_name\":\"Lina\",\"last_name\":\"Benali\"}"), GraphUser.class);
        LoginButton.UserInfoChangedCallback infos = ((LoginButton) view(R.id.facebookBtn)).getUserInfoChangedCallback();
        infos.onUserInfoFetched(user);
        infos.onUserInfoFetched(user);
        // The token grants publish_actions, which is the point at which the held infos get
        // published; its other fields are left null.
        session.open(AccessToken.createFromExistingAccessToken("jeton", null, null, null, Arrays.asList("publish_actions")), null);
        // The published infos lead the app to sign up with source facebook, and one broadcast for
        // two fetches shows that the duplicate was not sent again.
        assertEquals("facebook", waitForCall("/api/sign_up", 1).get("source"));
        assertEquals(1, published.size());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shows("Lina Benali");
            }
        });
        assertNotNull(Utils.readFromSharedPreferences(activity, "pitchlab_preferences_my_user_id"));

        // A refused sign-up forgets the sign-in.
        broadcastFacebookUser("pas du json");
        waitForCall("/api/sign_up", 2);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !Utils.isLogedToFacebook(activity);
            }
        });
    }

    @Test
    public void twitterSignsInThroughOAuthThenSignsOut() throws Exception {
        launch();
        waitForHome();
        openProfile();
        view(R.id.twitterBtn).performClick();
        // The Twitter button opens a dialog holding a WebView, whose shadow records the
        // authorization URL it was asked to load.
        WebView web = (WebView) waitForDialog(R.id.webv).findViewById(R.id.webv);
        // The test is the browser: it follows the authorization page to its callback.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        // getResponseCode sends the request, and HttpURLConnection follows redirects by default,
        // so getURL reports where the request ended; that URL is handed to the WebView's client as
        // a finished page.
        page.getResponseCode();
        web.getWebViewClient().onPageFinished(web, page.getURL().toString());

        Map<String, String> signUp = waitForCall("/api/sign_up", 1);
        assertEquals("twitter", signUp.get("source"));
        // The backend makes up the Twitter user, so its name is read from the json the app posted
        // rather than fixed in the test.
        final String name = new JSONObject(signUp.get("json")).getString("name");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shows(name) && shows(activity.getString(R.string.logout_twitter));
            }
        });
        assertTrue(Utils.isLogedToTwitter(activity));

        // A second press on the same button signs out at once, with no server call awaited, and
        // the sign-in label comes back.
        view(R.id.twitterBtn).performClick();
        assertFalse(Utils.isLogedToTwitter(activity));
        assertTrue(shows(activity.getString(R.string.authentication_via_twitter)));
    }

    @Test
    public void pushedStartupShowsAndIsSharedOnceSignedIn() throws Exception {
        // A notification is posted before launch, so an empty list afterwards shows that opening
        // from a push cleared it.
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.notify(0, new Notification());
        // The pitch value "104" in the push data is the id that the share must later send as
        // object_id.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("fromPush", true)
                .putExtra("data", "{\"name\":\"Calmea\",\"picture\":\"http://127.0.0.1:18089/images/logo-circle.png\",\"pitch\":\"104\"}");
        launch(push);
        waitForScreen(StartupOfTheMonthFragment.class);
        assertTrue(shows("Calmea"));
        assertEquals(0, shadowOf(notifications).size());
        view(R.id.btn_share).performClick();
        waitForDialog(R.id.go).dismiss();

        signInWithFacebook("42");
        // A share that cannot reach the server closes its progress dialog.
        backend.stop();
        try {
            view(R.id.btn_share).performClick();
            Dialog failing = waitForDialog(R.id.img_logo);
            setText(failing, R.id.edt_share, "Bravo !");
            click(failing, R.id.btn_share);
            // The share click leaves a progress dialog as the latest dialog, and the failure toast
            // must come with that dialog closed.
            ProgressDialog sending = (ProgressDialog) ShadowDialog.getLatestDialog();
            waitForToast(activity.getString(R.string.internet_error));
            assertFalse(sending.isShowing());
        } finally {
            backend = Backend.start();
        }
        signInWithFacebook("42");
        view(R.id.btn_share).performClick();
        Dialog dialog = waitForDialog(R.id.img_logo);
        setText(dialog, R.id.edt_share, "Bravo !");
        click(dialog, R.id.btn_share);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Backing out closes the progress dialog but does not cancel the request, since the share
        // still reaches the backend below.
        progress.onBackPressed();
        assertFalse(progress.isShowing());
        Map<String, String> share = waitForCall("/api/share", 1);
        // The toast repeats the backend's reply, which it builds from share_on, so "facebook" also
        // appears in the expected text.
        assertEquals("event", share.get("type"));
        assertEquals("104", share.get("object_id"));
        assertEquals("facebook", share.get("share_on"));
        waitForToast("Votre partage sur facebook a bien été enregistré");
    }

    /**
     * Opens the share item from the menu and submits the comment; callers check the outcome, which
     * depends on sign-in and connectivity.
     */
    private void shareApp(String comment) throws Exception {
        openMenuItem(R.string.menu_item_share);
        Dialog dialog = waitForDialog(R.id.edt_share);
        setText(dialog, R.id.edt_share, comment);
        click(dialog, R.id.btn_share);
    }

    /**
     * Signs a Facebook account up on the backend and saves what the app's sign-in saves.
     */
    private String signInWithFacebook(String facebookId) throws Exception {
        // The account JSON is URL-encoded because it travels as a form field. The backend only
        // uses its id, under the key facebook|<id>, so signing in again with "42" on the same
        // server returns the same user id.
        String json = URLEncoder.encode("{\"id\":\"" + facebookId + "\"}", "UTF-8");
        // The backend's ok reply holds the new id under response.id.
        String userId = new JSONObject(post("/api/sign_up", "source=facebook&json=" + json)).getJSONObject("response").getString("id");
        Utils.saveToSharedPreferences(activity, "pitchlab_preferences_facebook_id", facebookId);
        Utils.saveToSharedPreferences(activity, "pitchlab_preferences_my_user_id", userId);
        return userId;
    }

    /**
     * Broadcasts the user's infos as the app's Facebook callback does once the session is open.
     */
    private void broadcastFacebookUser(String infos) {
        // A fixed id and name go with the given infos string, under the action the app listens on.
        Intent intent = new Intent("facebook_authorization_callback").putExtra("FacebookID", "1234")
                .putExtra("FacebookName", "Lina Benali").putExtra("FacebookInfos", infos);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }
}
