/*
 * Exercises WSTask and a few Services and Utils helpers against the local backend. Each
 * NetworkJobCallBack event is recorded in mCalls as "started", "finished" with the body, or
 * "failed". The counts assert when an answer comes from the cache: a first fetch gives started
 * then finished, and a cached body arrives as a single callback at once. A refresh adds one more
 * callback. The other tests cover the call confirmation dialog, the response header check and
 * clearing the social sign-ins.
 */
package com.fenvenia.pitchlab;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.fenvenia.pitchlab.base.BaseFragment;
import com.fenvenia.pitchlab.utils.Services;
import com.fenvenia.pitchlab.utils.Utils;
import com.fenvenia.pitchlab.ws.NetworkJobCallBack;
import com.fenvenia.pitchlab.ws.WSTask;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServicesTest extends AppHarness {

    /**
     * Calls go to the local backend on loopback at its fixed port.
     */
    private static final String BASE = "http://127.0.0.1:" + Backend.PORT;
    /**
     * The callbacks are appended in the order they happen, and the list is cleared between phases
     * so that counts start again from zero.
     */
    private final List<String> mCalls = new ArrayList<String>();
    private final NetworkJobCallBack mCallBack = new NetworkJobCallBack() {
        public void networkCallFinished(String result) {
            mCalls.add("finished " + result);
        }

        public void networkCallFailed(String result) {
            mCalls.add("failed");
        }

        public void networkCallStarted() {
            mCalls.add("started");
        }

        public void onBackPressed() {
        }
    };

    @Test
    public void webServiceCallsGoThroughTheCacheAndSendTheirParams() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String config = BASE + "/api/app_config?client_id=11";
        new WSTask(config, mCallBack, context).getRemoteContent(false);
        waitForCalls(2);
        assertEquals("started", mCalls.get(0));
        // The body after the "finished " prefix must carry an OK header.
        assertTrue(Utils.checkJsonResponseHeader(mCalls.get(1).substring("finished ".length())));
        // Cached, the body comes at once; the refresh brings it again.
        mCalls.clear();
        new WSTask(config, mCallBack, context).getRemoteContent(true);
        // One entry right after the call shows that the cached body was delivered in the same
        // call, before any network answer.
        assertEquals(1, mCalls.size());
        waitForCalls(2);
        // The shared task answers from the cache of the context it was given.
        WSTask shared = WSTask.getInstance(context);
        shared.setmURL(config);
        shared.setmCallBack(mCallBack);
        mCalls.clear();
        shared.getRemoteContent(false);
        assertEquals(1, mCalls.size());
        // UpdateLocalData asks the network whatever is cached. This makes the third app_config
        // call, after the first fetch and the refresh, because the shared task's cached read sent
        // nothing.
        new WSTask(config, mCallBack, context).UpdateLocalData();
        waitForCall("/api/app_config", 3);

        RequestParams params = new RequestParams();
        params.put("json", "[]");
        WSTask tracking = new WSTask(BASE + "/api/tracking", mCallBack, context);
        // put and postDataToServer each make one tracking call, and the json parameter arrives as
        // sent.
        tracking.put(params);
        assertEquals("[]", waitForCall("/api/tracking", 1).get("json"));
        tracking.postDataToServer(params);
        waitForCall("/api/tracking", 2);
        tracking.postUpload("lina", "secret", params);
        // postUpload sends Basic authentication of "user:password" in Base64, and NO_WRAP keeps a
        // trailing newline out of the header value.
        String basic = "Basic " + Base64.encodeToString("lina:secret".getBytes("UTF-8"), Base64.NO_WRAP);
        assertEquals(basic, waitForCall("/api/tracking", 3).get("Authorization"));

        // The test posts the same sign_up form itself and expects the id that signUp stored to
        // equal the backend's answer; text that is not JSON makes signUp return false.
        assertTrue(Services.signUp(context, "{\"id\":\"7\"}"));
        String id = new JSONObject(post("/api/sign_up", "source=&json=" + URLEncoder.encode("{\"id\":\"7\"}", "UTF-8"))).getJSONObject("response").getString("id");
        assertEquals(id, Utils.readFromSharedPreferences(context, "pitchlab_preferences_my_user_id"));
        assertFalse(Services.signUp(context, "pas du json"));
    }

    @Test
    public void cachedAnswersOutliveTheApp() throws Exception {
        launch();
        String url = BASE + "/api/home_events";
        new WSTask(url, mCallBack, activity).getRemoteContent(false);
        waitForCalls(2);
        // The activity is finished and relaunched, so the cached body must have outlived it.
        finish();
        mCalls.clear();
        launch();
        // Without a refresh the cached body comes at once, and nothing is asked.
        new WSTask(url, mCallBack, activity).getRemoteContent(false);
        // A single callback holding the home answer's "current" key shows that nothing waited on
        // the network.
        assertEquals(1, mCalls.size());
        assertTrue(mCalls.get(0).contains("\"current\""));
    }

    @Test
    public void callAsksThenDials() throws Exception {
        launch();
        waitForHome();
        openProfile();
        ((BaseFragment) screen()).call("PitchLab", "0522000000");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Voulez-vous lancer l'appel ?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel://0522000000", call.getDataString());
    }

    @Test
    public void headerCheckAcceptsOnlyAnOkStatus() {
        // Only header.status "OK" passes; an error status, a missing header, text that is not JSON
        // and null are all rejected.
        assertTrue(Utils.checkJsonResponseHeader("{\"header\":{\"status\":\"OK\"}}"));
        assertFalse(Utils.checkJsonResponseHeader("{\"header\":{\"status\":\"error\"}}"));
        assertFalse(Utils.checkJsonResponseHeader("{\"results\":[]}"));
        assertFalse(Utils.checkJsonResponseHeader("<html>"));
        assertFalse(Utils.checkJsonResponseHeader(null));
    }

    @Test
    public void clearingTheSignInSignsOutOfEveryNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        // Ids for all three networks, plus the Twitter token, are stored so that each sign-in
        // check starts out true.
        Utils.saveToSharedPreferences(context, "pitchlab_preferences_facebook_id", "1234");
        Utils.saveToSharedPreferences(context, "pitchlab_preferences_twitter_id", "1001");
        Utils.saveToSharedPreferences(context, "pitchlab_preferences_twitter_token", "token");
        Utils.saveToSharedPreferences(context, "pitchlab_preferences_google_id", "g");
        assertTrue(Utils.isLogedToFacebook(context) && Utils.isLogedToTwitter(context) && Utils.isLogedToGoogle(context));
        Utils.clearAuthSharedPreferences(context);
        assertFalse(Utils.isLogedToFacebook(context) || Utils.isLogedToTwitter(context) || Utils.isLogedToGoogle(context));
    }

    /**
     * Polls until at least count callbacks are recorded; more are allowed.
     */
    private void waitForCalls(final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return mCalls.size() >= count;
            }
        });
    }
}
