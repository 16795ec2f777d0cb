/*
 * Drives the previous-editions list and an edition's details against the local backend, and checks
 * the startup row adapter on its own. The first two tests launch the app, wait for the home screen
 * and open the editions menu item, then read the list, the detail gallery and the calls the
 * backend recorded. openEditions waits until the list holds at least the expected number of
 * editions, and openEdition picks the first row whose event has, or lacks, a video. The offline
 * half of the first test passes only if the list still fills while no new editions request reaches
 * the backend.
 */
package com.fenvenia.pitchlab;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Gallery;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvenia.pitchlab.adapters.StartupAdapter;
import com.fenvenia.pitchlab.beans.Event;
import com.fenvenia.pitchlab.beans.Startup;
import com.fenvenia.pitchlab.fragments.EventDetailsFragment;
import com.fenvenia.pitchlab.fragments.PreviousEditionsFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditionsTest extends AppHarness {

    @Test
    public void editionsComeFromTheCacheThenTheServerAndRefresh() throws Exception {
        // The expected editions come from the test's own post with the same tag, so the assertions
        // follow whatever the backend serves rather than fixed values.
        JSONArray past = new org.json.JSONObject(post("/api/editions", "tag_id=73")).getJSONArray("results");
        launch();
        waitForHome();
        openEditions(past.length());
        // The app's request is read at index 1 because the test's direct post above is recorded
        // first, at index 0.
        assertEquals("73", backend.received("/api/editions").get(1).get("tag_id"));
        assertTrue(shows(past.getJSONObject(0).getString("title")));
        // Both the loading view and the empty view must be gone, which means the list finished
        // loading and has data.
        assertEquals(View.GONE, view(R.id.loading).getVisibility());
        assertEquals(View.GONE, view(R.id.lyt_empty).getVisibility());
        ((PreviousEditionsFragment) screen()).onRefresh(null);
        // Three editions calls are expected: the test's post, the first load and this refresh.
        waitForCall("/api/editions", 3);

        // After the offline relaunch the list still reaches the same count and a connectivity
        // toast appears, while the backend keeps its three calls, so the rows come from data
        // stored during the online run.
        setOnline(false);
        launch();
        waitForHome();
        openEditions(past.length());
        waitForToast(activity.getString(R.string.unavailable_internet_connectivity));
        assertEquals(3, backend.received("/api/editions").size());
    }

    @Test
    public void detailsShowStartupsAndVideoAndTrackTheView() throws Exception {
        launch();
        waitForHome();
        waitForCall("/api/tracking", 1);
        ListView list = openEditions(1);
        final Event withVideo = openEdition(list, true);
        Gallery gallery = (Gallery) view(R.id.startups);
        assertTrue(shows(withVideo.getTitle()));
        assertEquals(withVideo.getStartups().size(), gallery.getAdapter().getCount());
        Startup startup = withVideo.getStartups().get(0);
        // The first gallery row is built directly through the adapter with a null convert view, so
        // its description can be read as a Spanned without scrolling the gallery.
        Spanned description = (Spanned) ((TextView) gallery.getAdapter().getView(0, null, gallery).findViewById(R.id.txt_description)).getText();
        // The span at offset 0 shows that the startup name opens the description in pink and bold;
        // the pink span ends at the name's length, so a 12-character name ends it at 12.
        ForegroundColorSpan pink = description.getSpans(0, 1, ForegroundColorSpan.class)[0];
        assertEquals(activity.getResources().getColor(R.color.pink), pink.getForegroundColor());
        assertEquals(startup.getName().length(), description.getSpanEnd(pink));
        assertEquals(android.graphics.Typeface.BOLD, description.getSpans(0, 1, StyleSpan.class)[0].getStyle());
        final String viewed = String.valueOf(withVideo.getId());
        // The view of the edition is found by searching the serialized tracking calls for an
        // objectId equal to the event's id written as a string.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return backend.received("/api/tracking").toString().contains("\"objectId\":\"" + viewed + "\"");
            }
        });
        // Advancing the main looper by three seconds of virtual time lets delayed work run before
        // the video header text is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shows("YouTube \u25B6 " + withVideo.getVideo());
            }
        });

        // Back returns to the list, and opening an edition without a video must leave the video
        // header gone.
        activity.onBackPressed();
        waitForScreen(PreviousEditionsFragment.class);
        openEdition((ListView) ((PullToRefreshListView) view(R.id.lst_medias)).getRefreshableView(), false);
        assertEquals(View.GONE, view(R.id.lyt_video_header).getVisibility());
    }

    @Test
    public void startupRowsStyleAShortDescriptionAndEmptyAMissingOne() {
        // The description is shorter than the name (6 characters against 12) and must still show
        // as its plain text.
        Startup shortOne = new Startup();
        shortOne.setName("Calmea Santé");
        shortOne.setDescription("Calmea");
        Startup without = new Startup();
        without.setName("Nada");
        StartupAdapter adapter = new StartupAdapter(RuntimeEnvironment.getApplication(), R.layout.adapter_startup,
                new ArrayList<Startup>(Arrays.asList(shortOne, without)));
        View row = adapter.getView(0, null, null);
        TextView description = (TextView) row.findViewById(R.id.txt_description);
        assertEquals("Calmea", description.getText().toString());
        // Passing the first row back as the convert view rebinds the same TextView, so a startup
        // without a description must clear the old text to empty.
        adapter.getView(1, row, null);
        assertEquals("", description.getText().toString());
    }

    /**
     * The pull-to-refresh list wraps the editions adapter in a HeaderViewListAdapter, so the count
     * is read from the wrapped adapter; count is a minimum, not an exact size.
     */
    private ListView openEditions(final int count) throws Exception {
        openMenuItem(R.string.menu_item_editions);
        waitForScreen(PreviousEditionsFragment.class);
        final ListView list = ((PullToRefreshListView) view(R.id.lst_medias)).getRefreshableView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() >= count;
            }
        });
        return list;
    }

    /**
     * Taps the first edition with (or without) a video and waits for its details.
     */
    private Event openEdition(ListView list, boolean video) throws Exception {
        // The loop starts after the header views so that each index matches getItemAtPosition, and
        // null rows are skipped.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            Event event = (Event) list.getItemAtPosition(i);
            // The comparison groups as (length > 0) == video, which selects an edition with a
            // non-empty video when video is true and one with an empty video otherwise.
            if (event != null && event.getVideo().length() > 0 == video) {
                // The position is also passed as the row id, and no row view is given.
                list.performItemClick(null, i, i);
                waitForScreen(EventDetailsFragment.class);
                return event;
            }
        }
        throw new AssertionError("no such edition");
    }
}
