/*
 * A base class for the app's tests, giving them one backend for the whole class and a helper set.
 * launch builds MainActivity through its full start-up, ending any earlier one first. The waiting
 * helpers all loop over waitFor, which runs the main looper so posted UI work happens while
 * background threads run in real time. The lookup helpers find screens, views, texts, toasts and
 * dialogs, and post reaches the backend directly over HTTP.
 */
package com.fenvenia.pitchlab;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvenia.pitchlab.fragments.MyProfileFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.Backend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as MainActivity under Robolectric against the backend replacement, started
 * in-process and emptied before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    protected static Backend backend;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @BeforeClass
    public static void startBackend() {
        backend = Backend.start();
        Backend.twitterSettings();
    }

    @Before
    public void resetBackend() {
        backend.reset();
    }

    protected MainActivity launch() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    protected MainActivity launch(Intent intent) {
        // Ends any activity from an earlier launch, so one test can launch several times.
        finish();
        // setup() drives the activity through create, start and resume until it is visible.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        return activity;
    }

    /**
     * Ends the activity, so that nothing of it (receivers, tasks) outlives the test.
     */
    @After
    public void finish() {
        // The null check covers a test that never launched; the destroyed check keeps @After from
        // destroying an activity a second time after launch already ended it.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Runs the main looper until the condition holds, failing after 20 s.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling runs every task posted to the main looper, such as the results that
            // background tasks post back.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The condition is tested before the deadline, so one that holds on the final pass
            // still succeeds.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /**
     * Waits for the backend's count-th call to the path and returns its parameters.
     */
    protected static Map<String, String> waitForCall(final String path, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Counts are from one, so count 2 waits for the second call to the path.
                return backend.received(path).size() >= count;
            }
        });
        List<Map<String, String>> calls = backend.received(path);
        // For count 2 this is index 1, the second call received.
        return calls.get(count - 1);
    }

    protected void waitForHome() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // isShown also requires every ancestor to be visible.
                return activity.findViewById(R.id.scrollview).isShown();
            }
        });
    }

    protected Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    protected void waitForScreen(final Class<?> screenClass) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waiting for the resumed state as well makes sure the fragment's view exists
                // before view() is used.
                return screenClass.isInstance(screen()) && screen().isResumed();
            }
        });
    }

    protected View view(int id) {
        // Needs a current screen with a view, so call it after waitForScreen.
        return screen().getView().findViewById(id);
    }

    /**
     * Opens the side menu with the bar's button and taps the item of that title.
     */
    protected void openMenuItem(int titleId) {
        // findText matches only shown views, so the menu must be open before the lookup; the click
        // then goes to the text's parent, the menu entry that holds the listener.
        activity.findViewById(R.id.left).performClick();
        ((View) findText(activity.getResideMenu(), activity.getString(titleId)).getParent()).performClick();
    }

    protected void openProfile() throws Exception {
        openMenuItem(R.string.menu_item_profil);
        waitForScreen(MyProfileFragment.class);
    }

    private static View findText(View view, String text) {
        // The first shown text view holding the text, or null.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // Searches depth first in child order and returns the first match found.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Only the latest toast is checked, so a matching toast followed by another one is
                // missed.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected static Dialog waitForDialog(final int viewId) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    protected static void setText(Dialog dialog, int viewId, String text) {
        ((TextView) dialog.findViewById(viewId)).setText(text);
    }

    protected static void click(Dialog dialog, int viewId) {
        dialog.findViewById(viewId).performClick();
    }

    protected static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes Utils.isOnline return false; a connected Wi-Fi network makes it
        // return true.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * True when a shown text view of the screen holds the text.
     */
    protected boolean shows(String text) {
        return findText(activity.getWindow().getDecorView(), text) != null;
    }

    /**
     * Calls the backend as another client would (a form POST), and returns the body.
     */
    protected static String post(String path, String form) throws Exception {
        // The backend runs in the same process and listens on the loopback address.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + Backend.PORT + path).openConnection();
        // Turning on output makes HttpURLConnection send a POST.
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write(form.getBytes(StandardCharsets.UTF_8));
        out.close();
        // An HTTP error status makes this throw, so a failing call fails the test.
        InputStream in = connection.getInputStream();
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        in.close();
        return body;
    }
}
