/*
 * Checks the two queues that the app keeps in shared preferences and sends to the backend:
 * tracking entries and share actions. Tracking entries go out as one JSON array in the json
 * parameter, and the stored key is cleared once the send succeeds. An entry added while the
 * backend is stopped stays queued and goes out with the next batch. Share actions reach
 * /api/share_multiple one call at a time, in the order they were added. An action the backend
 * refuses stays first in the queue and is sent again together with the next action.
 */
package com.fenvenia.pitchlab;

import com.fenvenia.pitchlab.shareTask.ShareAction;
import com.fenvenia.pitchlab.shareTask.ShareTask;
import com.fenvenia.pitchlab.traking.TrakingHelper;
import com.fenvenia.pitchlab.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

import backend.Backend;

import static org.junit.Assert.assertEquals;

public class QueuesTest extends AppHarness {

    @Test
    public void trackingIsSentAsOneBatchClearedOnOkAndKeptAfterAFailure() throws Exception {
        launch();
        waitForHome();
        waitForCall("/api/tracking", 1);
        // The first send must empty the stored tracking queue before the failure case begins.
        waitForEmpty("pitchlab_preferencestracking_data");
        TrakingHelper tracking = activity.getmTrakingHelper();
        // With the backend stopped, the PUSH entry is added and a send is attempted; the failure
        // is detected through the "networkCallFailed main" line logged under the PitchLab tag.
        backend.stop();
        try {
            tracking.addTracking(TrakingHelper.TrackType.PUSH, "104");
            tracking.synchronizeWithServer();
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowLog.getLogsForTag("PitchLab").toString().contains("networkCallFailed main");
                }
            });
        } finally {
            // The backend restarts even if the wait fails, and the field is replaced with the new
            // instance that later checks read.
            backend = Backend.start();
        }
        // The next batch must hold two entries: first the PUSH entry with objectId 104 kept from
        // the failed send, then the new NOW entry labelled with the track_now string.
        tracking.startTracking(TrakingHelper.TrackType.NOW);
        JSONArray batch = new JSONArray(waitForCall("/api/tracking", 1).get("json"));
        assertEquals(2, batch.length());
        assertEquals("104", batch.getJSONObject(0).getString("objectId"));
        assertEquals(activity.getString(R.string.track_now), batch.getJSONObject(1).getString("objectType"));
        waitForEmpty("pitchlab_preferencestracking_data");
    }

    @Test
    public void sharesQueuedDuringASendGoNextAndRefusedOnesAreRetried() throws Exception {
        launch();
        waitForHome();
        // A real user id comes from registering through the backend, so these shares are accepted.
        String userId = new JSONObject(post("/api/participate", "email=sara%40exemple.ma&firstname=Sara&lastname=Alami"))
                .getJSONObject("results").getString("user_id");
        ShareTask shares = activity.getShareTask();
        shares.addShareAction(new ShareAction("event", "104", "facebook", userId, "Un"));
        shares.addShareAction(new ShareAction("event", "104", "twitter", userId, "Deux"));
        // "Deux" is added while "Un" is still being sent, and goes out alone in the second call.
        assertEquals("Un", message(1, 0));
        assertEquals("Deux", message(2, 0));
        waitForEmpty("pitchlab_preferencesshare_multiple");

        // User id "999" is refused, so call 3 carries only that action; adding "Trois" then sends
        // call 4 with "Refusé" first and "Trois" second.
        shares.addShareAction(new ShareAction("event", "104", "facebook", "999", "Refusé"));
        assertEquals("Refusé", message(3, 0));
        shares.addShareAction(new ShareAction("event", "104", "facebook", userId, "Trois"));
        assertEquals("Refusé", message(4, 0));
        assertEquals("Trois", message(4, 1));
    }

    /**
     * The msg of an action in the backend's n-th share_multiple call.
     */
    private static String message(int call, int action) throws Exception {
        // Waits for at least that many calls and reads the json parameter of the given call as an
        // array of actions.
        return new JSONArray(waitForCall("/api/share_multiple", call).get("json")).getJSONObject(action).getString("msg");
    }

    /**
     * A null read means the queue's key has been removed.
     */
    private void waitForEmpty(final String key) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Utils.readFromSharedPreferences(activity, key) == null;
            }
        });
    }
}
