/*
 * Wraps each app web service in a static method that builds form parameters, posts them through
 * one retrying helper and interprets the JSON reply. callWebServiceAtUrl opens a fresh HTTP client
 * per call and tries up to MAX_WS_CALL_ATTEMPTS times with jittered exponential backoff. It
 * returns the body of the first 200 response, or null. Callers check the reply with
 * Utils.checkJsonResponseHeader and often write results to shared preferences: the server-assigned
 * user id, home events, editions and app config. Several calls read that stored user id back, so a
 * sign-up or participation that stores it affects later votes and edition requests. Each call
 * blocks and may sleep for tens of seconds, so it belongs off the UI thread.
 */
package com.fenvenia.pitchlab.utils;

import android.content.Context;

import com.fenvenia.pitchlab.R;
import com.fenvenia.pitchlab.beans.Event;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Calls the app's web services.
 *
 */
public class Services {

    /**
     * Posts the given parameters to the url, retrying with exponential backoff.
     *
     * @return the response body, or null if every attempt failed.
     */
    private static String callWebServiceAtUrl(Context mContext, String url, Map<String, String> params) {

        // A new client per call. The finally block shuts its connection manager down on every exit
        // path, including the early returns inside the loop.
        DefaultHttpClient httpclient = new DefaultHttpClient();
        try {
            HttpPost httpost = new HttpPost(url);
            // With null params the POST goes out with no body; callers that pass null put their
            // values in the URL instead.
            if (params != null) {
                Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> param = iterator.next();
                    nameValuePairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
                }
                // UrlEncodedFormEntity can throw UnsupportedEncodingException, which is an
                // IOException. The outer handler catches it, so no attempt is made and the method
                // returns null.
                httpost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            }

            // Jitter is added once, before the loop. For example, 2000 + 400 gives waits of 2400,
            // 4800, 9600 and 19200 ms between the five attempts, about 36 s in all.
            long backoff = Constants.BACKOFF_MILLI_SECONDS + Constants.random.nextInt(1000);

            // The same HttpPost and entity are resent on each attempt, which works because
            // UrlEncodedFormEntity is a repeatable StringEntity.
            for (int i = 1; i <= Constants.MAX_WS_CALL_ATTEMPTS; i++) {
                Log.e(mContext.getString(R.string.app_name), "Attempt #" + i + " to call service : " + url);
                try {
                    HttpResponse response = httpclient.execute(httpost);
                    int status = response.getStatusLine().getStatusCode();
                    // Only 200 counts as success. Any other code falls through to the thrown
                    // IOException, so it shares the retry path with network errors.
                    if (status == HttpStatus.SC_OK) {
                        InputStream is = response.getEntity().getContent();
                        try {
                            // Decodes the body with the platform default charset. Returning here
                            // still runs the inner finally that closes the stream, then the outer
                            // one that shuts the client down.
                            return IOUtils.toString(is);
                        } finally {
                            IOUtils.closeQuietly(is);
                        }
                    }
                    throw new IOException("Post failed with error code " + status);
                } catch (IOException e) {
                    // No sleep follows the last attempt; breaking out leads straight to the null
                    // return.
                    if (i == Constants.MAX_WS_CALL_ATTEMPTS) {
                        break;
                    }
                    try {
                        Log.e(mContext.getString(R.string.app_name), "Sleeping for " + backoff + " ms before retry");
                        Thread.sleep(backoff);
                    } catch (InterruptedException e1) {
                        Log.e(mContext.getString(R.string.app_name), "Thread interrupted: abort remaining retries!");
                        // Restores the interrupt flag that catching InterruptedException cleared,
                        // so callers up the stack can still see it.
                        Thread.currentThread().interrupt();
                        return null;
                    }
                    // increase backoff exponentially
                    backoff *= 2;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            httpclient.getConnectionManager().shutdown();
        }

        return null;
    }

    // URL-encodes a query string value; null becomes "null".
    private static String encodeQueryValue(String value) {
        // String.valueOf turns null into the text "null", so a missing value is sent as that word
        // rather than left empty.
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    public static Boolean signUp(Context mContext, final String userJsonObject) {

        // Double-brace initialisation: an anonymous HashMap subclass whose instance block fills
        // the parameters. serialVersionUID is declared because HashMap is Serializable, and the
        // captured argument must be final.
        HashMap<String, String> mParams = new HashMap<String, String>() {

            private static final long serialVersionUID = 1L;

            {

                put("json", userJsonObject);
                put("client_id", Constants.APP_ID);

            }

        };
        // Sign-up posts the whole user JSON as a single form field named json.
        String response = callWebServiceAtUrl(mContext, mContext.getString(R.string.url_sign_up), mParams);
        if (response != null) {
            // The header check alone decides the result. The user id is then read from
            // response.id, whereas the vote check and participation read results.user_id.
            boolean result = Utils.checkJsonResponseHeader(response);
            if (result) {
                try {
                    Utils.saveToSharedPreferences(mContext, Constants.SHARED_PREFERENCES_MY_USER_ID, new JSONObject(response).getJSONObject("response").getString("id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }
        return false;

    }

    /**
     * Returns the home events from server.
     *
     * @param mContext App context.
     * @return String JSON data or null if an error occurs.
     */

    public static String getHomeEvents(Context mContext) {

        // No parameters, so this is a POST with an empty body.
        String response = callWebServiceAtUrl(mContext, mContext.getString(R.string.url_home_events), null);
        if (response != null) {
            Log.e(response);
            if (Utils.checkJsonResponseHeader(response)) {
                // Caches the whole raw body, so anything reading this key gets the same JSON this
                // method returns.
                Utils.saveToSharedPreferences(mContext, Constants.SHARED_PREFERENCES_HOME_EVENTS, response);
                return response;
            }
        }
        return null;
    }

    public static boolean shareMultiple(Context mContext, final String json) {

        HashMap<String, String> mParams = new HashMap<String, String>() {

            private static final long serialVersionUID = 1L;

            {

                put("json", json);

            }

        };
        // A true result means only that the header check passed; the rest of the body is ignored.
        String response = callWebServiceAtUrl(mContext, mContext.getString(R.string.url_share_multiple), mParams);
        if (response != null) {
            Log.e("shareMultiple: " + response);
            if (Utils.checkJsonResponseHeader(response)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Posts the user's comment for the given user id; success is judged by the header check alone.
     */
    public static boolean shareApp(Context mContext, final String mUserID, final String mUserComment) {
        HashMap<String, String> mParams = new HashMap<String, String>() {

            private static final long serialVersionUID = 1L;

            {

                put("user_id", mUserID);
                put("msg", mUserComment);
                put("client_id", Constants.APP_ID);

            }

        };
        String response = callWebServiceAtUrl(mContext, mContext.getString(R.string.url_share_app), mParams);
        if (response != null) {
            if (Utils.checkJsonResponseHeader(response)) {
                return true;
            }
        }

        return false;
    }

    public static ArrayList<Event> getPreviousEditions(Context mContext) {
        final String mMyUserID = Utils.readFromSharedPreferences(mContext, Constants.SHARED_PREFERENCES_MY_USER_ID);

        HashMap<String, String> mParams = new HashMap<String, String>() {

            private static final long serialVersionUID = 1L;

            {
                // Only tag_id, user_id and client_id carry real values; the other fields are sent
                // as -1, 0 or an empty string.
                put("city_id", "-1");
                put("tag_id", Constants.TAG_ID_EDITIONS);
                put("subtag_id", "-1");
                put("now", "0");
                put("type", "");
                put("object_id", "-1");
                put("type_id", "-1");
                put("cat_id", "-1");
                // When no user id is stored, -1 is sent so the field is never null.
                put("user_id", mMyUserID != null ? mMyUserID : "-1");
                put("client_id", Constants.APP_ID);

            }

        };
        String response = callWebServiceAtUrl(mContext, mContext.getString(R.string.url_editions), mParams);
        if (response != null) {
            Log.e(response);
            if (Utils.checkJsonResponseHeader(response)) {
                // Caches under the events key plus "_" plus the tag, e.g.
                // pitchlab_preferences_events_73. Caching happens before parsing, so the raw body
                // is kept even if Event.parseEvents throws.
                Utils.saveToSharedPreferences(mContext, Constants.SHARED_PREFERENCES_EVENTS + "_" + Constants.TAG_ID_EDITIONS, response);
                return Event.parseEvents(response);
            }
        }
        return null;
    }

    public static boolean checkVoteStatus(Context mContext, String mObjectID, String userEmail) {
        boolean result = false;
        String mMyUserID = Utils.readFromSharedPreferences(mContext, Constants.SHARED_PREFERENCES_MY_USER_ID);

        // Values go in the query string, each URL-encoded, and the POST body is empty. A null
        // email or user id is sent as the text null.
        String response = callWebServiceAtUrl(mContext, mContext.getString(R.string.url_check_vote) + "?object_id=" + encodeQueryValue(mObjectID) + "&email=" + encodeQueryValue(userEmail) + "&user_id=" + encodeQueryValue(mMyUserID), null);
        if (response != null) {
            if (Utils.checkJsonResponseHeader(response)) {
                try {
                    // Reads from results, not response. rate holds the vote status and user_id
                    // replaces the stored id.
                    JSONObject mResultObject = new JSONObject(response).getJSONObject("results");
                    result = mResultObject.getBoolean("rate");

                    Utils.saveToSharedPreferences(mContext, Constants.SHARED_PREFERENCES_MY_USER_ID, mResultObject.getString("user_id"));

                } catch (Exception e) {
                    // A malformed response keeps the status read so far.
                }
            }
        }
        // False also covers network failure, a failed header check and a parse error before rate
        // is read.
        return result;
    }

    public static boolean participate(Context mContext, final String mEmailAddress, final String firstName, final String lastName, final String deviceID) {

        // Read before building the map so the anonymous initializer can capture it. It may be null
        // when no id has been stored yet.
        final String mMyUserID = Utils.readFromSharedPreferences(mContext, Constants.SHARED_PREFERENCES_MY_USER_ID);
        boolean participated = false;
        HashMap<String, String> mParams = new HashMap<String, String>() {

            private static final long serialVersionUID = 1L;

            {

                put("user_id", mMyUserID);
                put("email", mEmailAddress);
                put("firstname", firstName);
                put("lastname", lastName);
                put("device_id", deviceID);
                put("client_id", Constants.APP_ID);

            }

        };
        // Unlike checkVoteStatus, these values go in the form body.
        String response = callWebServiceAtUrl(mContext, mContext.getString(R.string.url_check_participate), mParams);
        if (response != null) {
            if (Utils.checkJsonResponseHeader(response)) {
                try {
                    JSONObject mResultObject = new JSONObject(response).getJSONObject("results");
                    String id = mResultObject.getString("user_id");
                    Utils.saveToSharedPreferences(mContext, Constants.SHARED_PREFERENCES_MY_USER_ID, id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Set after the try, so a reply that passes the header check counts as
                // participation even when results.user_id cannot be read.
                participated = true;
            }
        }
        return participated;
    }

    public static String getAppConfig(Context mContext) {
        // The client_id and city_id pairs are appended directly to the url_app_config string, so
        // any separator they need must already be part of that resource.
        String response = callWebServiceAtUrl(mContext, mContext.getString(R.string.url_app_config) + "client_id=" + Constants.APP_ID + "&city_id=-1", null);
        if (response != null) {
            if (Utils.checkJsonResponseHeader(response)) {
                Utils.saveToSharedPreferences(mContext, Constants.SHARED_PREFERENCES_APP_CONFIG, response);
            } else {
                // A failed header check returns null and leaves any previously cached config in
                // place.
                response = null;
            }
        }
        return response;
    }

    /**
     * Sends a vote.
     *
     * @return "1;" or "0;" followed by the server message, or null if an error occurs.
     */
    public static String saveVote(Context mContext, final String mObjectID, final String note, final String mGroupementID) {
        // Null when no id has been stored by sign-up, participation or a vote check.
        final String mMyUserID = Utils.readFromSharedPreferences(mContext, Constants.SHARED_PREFERENCES_MY_USER_ID);

        HashMap<String, String> mParams = new HashMap<String, String>() {

            private static final long serialVersionUID = 1L;

            {

                put("user_id", mMyUserID);
                put("object_id", mObjectID);
                put("note", note);
                put("group_id", mGroupementID);
                put("client_id", Constants.APP_ID);

            }

        };

        String response = callWebServiceAtUrl(mContext, mContext.getString(R.string.url_vote), mParams);

        if (response != null) {
            // No header check here. The reply is read straight from results, and a missing field
            // or a non-JSON body lands in the catch and yields null.
            try {
                JSONObject mResultObject = new JSONObject(response).getJSONObject("results");
                String result = "";
                // Only the exact text OK maps to 1. For example, rate OK with message Thanks gives
                // "1;Thanks", and any other rate gives "0;" plus the message.
                if (mResultObject.getString("rate").equals("OK")) {
                    result += "1;";
                } else {

                    result += "0;";
                }
                return result + mResultObject.getString("message");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }


}
