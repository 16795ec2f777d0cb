/*
 * Checks the home screen's next-edition card, the participate, vote and pitch dialogs, and the
 * auto-scrolling slider. Expected values come from posting to the backend directly. The app is
 * then launched, and its views, its dialogs and the calls the backend recorded are read. The vote
 * test registers an email through the participate endpoint first, because only a registered email
 * gets the active voting prompt. waitForAlert polls the most recent dialog until it is a
 * SweetAlert of the requested type. The slider test launches no activity and moves an
 * AutoScrollViewPager by advancing the main looper's clock.
 */
package com.fenvenia.pitchlab;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvenia.pitchlab.fragments.MainFragment;
import com.fenvenia.pitchlab.fragments.VotingFragment;
import com.fenvenia.pitchlab.views.AutoScrollViewPager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppHarness {

    @Test
    public void homeShowsTheNextEditionThenKeepsItOffline() throws Exception {
        // The next edition is read from results.current.Event of the backend's home answer.
        JSONObject results = new JSONObject(post("/api/home_events", "")).getJSONObject("results");
        JSONObject next = results.getJSONObject("current").getJSONObject("Event");
        // The date is shown as the French day name with a capital first letter, then "
        // dd-MM-yyyy". For example, start_date 2025-01-30 is a Thursday, "jeudi", so the screen
        // must show "Jeudi 30-01-2025".
        LocalDate date = LocalDate.parse(next.getString("start_date"));
        String day = date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.FRENCH);
        launch();
        waitForHome();
        assertTrue(shows(next.getString("title")));
        assertTrue(shows(day.substring(0, 1).toUpperCase(Locale.FRENCH) + day.substring(1) + date.format(DateTimeFormatter.ofPattern(" dd-MM-yyyy"))));
        assertTrue(shows(next.getString("address")));
        // The slider must have one page for each entry of the results.slider array.
        assertEquals(results.getJSONArray("slider").length(), ((ViewPager) view(R.id.pager)).getAdapter().getCount());

        // The title must still show offline, so the home data is kept from the online run, while
        // the toast reports the missing connection.
        setOnline(false);
        launch();
        waitForHome();
        assertTrue(shows(next.getString("title")));
        waitForToast(activity.getString(R.string.unavailable_internet_connectivity));
    }

    @Test
    public void participateChecksTheFormThenRegistersAndRemembers() throws Exception {
        launch();
        waitForHome();
        // The form is checked in this order. An empty email gives the mandatory toast.
        // "lina@exemple" gives the format toast. A well-formed email with empty names leaves the
        // dialog open. The dialog closes only once both names are filled.
        view(R.id.btn_participate).performClick();
        Dialog dialog = waitForDialog(R.id.edt_fname);
        click(dialog, R.id.btn_participate);
        waitForToast(activity.getString(R.string.email_mandatory));
        setText(dialog, R.id.edt_email, "lina@exemple");
        click(dialog, R.id.btn_participate);
        waitForToast(activity.getString(R.string.email_format_error));
        setText(dialog, R.id.edt_email, "lina@exemple.ma");
        click(dialog, R.id.btn_participate);
        assertTrue(dialog.isShowing());
        setText(dialog, R.id.edt_fname, "Lina");
        setText(dialog, R.id.edt_lname, "Benali");
        click(dialog, R.id.btn_participate);
        assertFalse(dialog.isShowing());

        // The participate call carries the email and the last name, and a single recorded call
        // shows that the form was sent once.
        Map<String, String> call = waitForCall("/api/participate", 1);
        assertEquals("lina@exemple.ma", call.get("email"));
        assertEquals("Benali", call.get("lastname"));
        assertEquals(1, backend.received("/api/participate").size());
        waitForAlert(SweetAlertDialog.SUCCESS_TYPE, activity.getString(R.string.participation_ok));
        // Reopening the dialog finds the first name filled in, so the registration is remembered.
        view(R.id.btn_participate).performClick();
        assertEquals("Lina", ((TextView) waitForDialog(R.id.edt_fname).findViewById(R.id.edt_fname)).getText().toString());
    }

    @Test
    public void voteIsOpenOnlyToRegisteredPeopleAndSendsThePagePosition() throws Exception {
        // The @ is sent as %40 because the body is form-encoded; this registers Sara before the
        // app starts.
        post("/api/participate", "email=sara%40exemple.ma&firstname=Sara&lastname=Alami");
        JSONObject next = new JSONObject(post("/api/home_events", "")).getJSONObject("results").getJSONObject("current").getJSONObject("Event");
        launch();
        waitForHome();
        // A check answered while the home screen is stopped opens nothing.
        view(R.id.btn_vote).performClick();
        Dialog ask = waitForDialog(R.id.edt_email);
        setText(ask, R.id.edt_email, "sara@exemple.ma");
        click(ask, R.id.btn_participate);
        // The most recent dialog right after submitting is the one waiting for the check. It must
        // close while the activity is stopped, and after resume the home fragment must still be on
        // screen.
        final Dialog check = ShadowDialog.getLatestDialog();
        controller.pause().stop();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !check.isShowing();
            }
        });
        controller.start().resume();
        assertTrue(screen() instanceof MainFragment);
        // An unknown email still reaches the voting screen, but with the inactive prompt and a
        // disabled vote button.
        askToVote("inconnu@exemple.ma");
        assertTrue(shows(activity.getString(R.string.vote_prompt_inactif)));
        assertFalse(view(R.id.btn_vote).isEnabled());
        view(R.id.btn_cancel).performClick();
        waitForScreen(MainFragment.class);

        askToVote("sara@exemple.ma");
        assertTrue(shows(activity.getString(R.string.vote_prompt_actif)));
        ((ViewPager) view(R.id.pager)).setCurrentItem(2);
        view(R.id.btn_vote).performClick();
        Map<String, String> vote = waitForCall("/api/vote", 1);
        assertEquals("3", vote.get("note"));
        assertEquals(next.getString("id"), vote.get("object_id"));
        // The startup name is the text before "##" in the third description_key_value entry, the
        // same index as the selected page, and the success alert's title must contain it.
        String startup = next.getJSONArray("description_key_value").getJSONObject(2).getString("description").split("##")[0];
        SweetAlertDialog alert = waitForAlert(SweetAlertDialog.SUCCESS_TYPE, null);
        assertTrue(alert.getTitleText().contains(startup));
    }

    @Test
    public void pitchOpensTheWebsite() throws Exception {
        launch();
        waitForHome();
        view(R.id.btn_pitch).performClick();
        click(waitForDialog(R.id.btn_participate), R.id.btn_participate);
        // Confirming the pitch dialog must start a view intent whose data is the pitch_website
        // string.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.pitch_website), intent.getDataString());
    }

    /**
     * Opens the vote check dialog, submits the given email and waits for the voting screen,
     * whatever prompt it shows.
     */
    private void askToVote(String email) throws Exception {
        view(R.id.btn_vote).performClick();
        Dialog dialog = waitForDialog(R.id.edt_email);
        setText(dialog, R.id.edt_email, email);
        click(dialog, R.id.btn_participate);
        waitForScreen(VotingFragment.class);
    }

    /**
     * Waits for the SweetAlert dialog to show that type (and that title, unless null).
     */
    private static SweetAlertDialog waitForAlert(final int type, final String title) throws Exception {
        // A null title matches any title; the latest dialog is read again afterwards to return it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog instanceof SweetAlertDialog && ((SweetAlertDialog) dialog).getAlerType() == type
                        && (title == null || title.equals(((SweetAlertDialog) dialog).getTitleText()));
            }
        });
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The three-page adapter builds plain views only so that the pager has pages to move through.
     */
    @Test
    public void sliderMovesOnAndStopsAtTheEndOrWraps() {
        AutoScrollViewPager pager = new AutoScrollViewPager(RuntimeEnvironment.getApplication());
        pager.setAdapter(new PagerAdapter() {
            public int getCount() {
                return 3;
            }

            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }
        });
        // Without cycling, the first second moves the pager to page 1. Three more seconds would
        // allow three more steps, but the pager stops at the last page, 2.
        pager.setCycle(false);
        pager.startAutoScroll(1000);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idleFor(Duration.ofMillis(1000));
        assertEquals(1, pager.getCurrentItem());
        looper.idleFor(Duration.ofMillis(3000));
        assertEquals(2, pager.getCurrentItem());
        // With cycling on, one interval from the last page wraps around to page 0.
        pager.setCycle(true);
        pager.startAutoScroll(1000);
        looper.idleFor(Duration.ofMillis(1000));
        assertEquals(0, pager.getCurrentItem());
    }
}
