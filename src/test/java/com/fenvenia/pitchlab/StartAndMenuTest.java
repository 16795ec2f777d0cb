/*
 * Launches the activity and checks the first screen, the device registration and the open and
 * close tracking events, then drives the side menu with its button, a tap, the menu key and each
 * item. Both tests run the inherited launch and waitForHome before anything else.
 */
package com.fenvenia.pitchlab;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.fenvenia.pitchlab.fragments.AboutFragment;
import com.fenvenia.pitchlab.fragments.MainFragment;
import com.fenvenia.pitchlab.fragments.MyProfileFragment;
import com.fenvenia.pitchlab.fragments.PreviousEditionsFragment;
import com.fenvenia.pitchlab.utils.Utils;
import com.fenvenia.pitchlab.views.ActionBarView;
import com.fenvenia.pitchlab.views.ResideMenu;

import org.json.JSONArray;
import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartAndMenuTest extends AppHarness {

    @Test
    public void startShowsBarMenuAndHomeAndReportsTheDevice() throws Exception {
        launch();
        waitForHome();
        assertTrue(shows(activity.getString(R.string.view_title_main)));
        assertTrue(activity.findViewById(R.id.left).isShown());
        // A bar made with no left icon shows the one set later.
        ActionBarView bar = new ActionBarView(activity);
        bar.setLeftIcon(R.drawable.filtre);
        assertEquals(View.VISIBLE, bar.findViewById(R.id.left).getVisibility());
        assertFalse(activity.getResideMenu().isOpened());
        assertTrue(screen() instanceof MainFragment);
        // The first push_register call must describe the device as android.
        Map<String, String> device = waitForCall("/api/push_register", 1);
        assertEquals("android", device.get("device"));
        // Tracking events arrive as a JSON array in the json field, and the first one must be the
        // open event.
        JSONArray events = new JSONArray(waitForCall("/api/tracking", 1).get("json"));
        assertEquals(activity.getString(R.string.track_open), events.getJSONObject(0).getString("objectType"));

        // Tearing the activity down records a close event; the test finds it as the last entry of
        // the JSON array stored in preferences under this key.
        controller.pause().stop().destroy();
        JSONArray queued = new JSONArray(Utils.readFromSharedPreferences(activity, "pitchlab_preferencestracking_data_pending"));
        assertEquals(activity.getString(R.string.track_close), queued.getJSONObject(queued.length() - 1).getString("objectType"));
    }

    @Test
    public void menuOpensClosesOnTheContentAndSwitchesScreens() throws Exception {
        launch();
        waitForHome();
        ResideMenu menu = activity.getResideMenu();
        activity.findViewById(R.id.left).performClick();
        assertTrue(menu.isOpened());
        // A tap on the shrunken content, on the right half of the screen, closes the menu.
        tap(menu.getWidth() * 3 / 4, menu.getHeight() / 2);
        assertFalse(menu.isOpened());
        // The menu key toggles the menu: the first press opens it and the second closes it.
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(menu.isOpened());
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertFalse(menu.isOpened());

        // Parallel arrays: item i must close the menu and show screen i, and the news item leads
        // back to the home screen.
        int[] items = { R.string.menu_item_editions, R.string.menu_item_concept, R.string.menu_item_profil, R.string.menu_item_news };
        Class<?>[] screens = { PreviousEditionsFragment.class, AboutFragment.class, MyProfileFragment.class, MainFragment.class };
        for (int i = 0; i < items.length; i++) {
            openMenuItem(items[i]);
            assertFalse(menu.isOpened());
            waitForScreen(screens[i]);
        }
        // The share item opens the share dialog rather than switching screens.
        openMenuItem(R.string.menu_item_share);
        waitForDialog(R.id.edt_share);
    }

    /**
     * A tap is a down and an up at the same point, the up 50 ms later, both dispatched through the
     * activity so the menu receives them like real touches.
     */
    private void tap(int x, int y) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
