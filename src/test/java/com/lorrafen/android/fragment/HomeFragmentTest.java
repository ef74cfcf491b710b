/*
 * Robolectric tests that drive the signed-in start, splash and then the Dashboard with Home,
 * against a local test backend whose JSON data the tests edit in place. Every test first runs
 * signIn, then openDashboard waits until the Home menu list has rows before checking anything. The
 * tests cover which tiles, slider and live quizzes show, which screen or fragment each click
 * opens, enrolment, the REFRESH_HOME broadcast, and how a failed load ends. Any test that changes
 * the backend data puts it back, either in a finally block or right after the reload it waits for
 * has read it.
 */
package com.lorrafen.android.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorrafen.android.Host;
import com.lorrafen.android.R;
import com.lorrafen.android.TestBackend;
import com.lorrafen.android.activity.CategoryListActivity;
import com.lorrafen.android.activity.DailyQuizActivity;
import com.lorrafen.android.activity.DashboardActivity;
import com.lorrafen.android.activity.EBookActivity;
import com.lorrafen.android.activity.ExpertTalksActivity;
import com.lorrafen.android.activity.LiveSessionActivity;
import com.lorrafen.android.activity.MyCourseActivity;
import com.lorrafen.android.activity.SplashActivity;
import com.lorrafen.android.activity.SyllabusActivity;
import com.lorrafen.android.activity.ViewAllLiveActivity;
import com.lorrafen.android.database.AppData;
import com.lorrafen.android.modal.CategoryModal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private Application app;

    @Before
    public void signIn() {
        // The backend must be running before any screen is built, because Home fetches its data
        // from it as soon as it loads.
        TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        // Clears the static fragment reference, so a Home fragment left from an earlier test is
        // not picked up by this one.
        HomeFragment.fragment = null;
        // The login flag and login record make the splash screen continue to the Dashboard rather
        // than to a sign-in flow.
        AppData.save(app, "login_status", true);
        // System.nanoTime gives each test its own user id, so per-user results such as an
        // enrolment made in one test do not show up in another.
        AppData.save(app, "LOGIN_DATA", "{\"id\":\"home-" + System.nanoTime() + "\",\"name\":\"Asha\"}");
    }

    /** The app's start for a signed-in user: splash, then the Dashboard with Home loaded. */
    private DashboardActivity openDashboard() {
        // setup runs the splash screen through its whole lifecycle, up to resumed.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Idling two seconds of main-looper time lets the splash screen's delayed start of the
        // next screen fire; getNextStartedActivity then hands that intent to the Dashboard build.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView menus = dashboard.findViewById(R.id.home_menus);
        // Home loads asynchronously, so this polls until the adapter is set and at least one row
        // is laid out; without the wait, child lookups in the tests find nothing.
        TestBackend.waitFor(() -> menus.getAdapter() != null && menus.getChildCount() > 0);
        return dashboard;
    }

    /**
     * Reads txt_title from each laid-out child, in on-screen order; rows that are not laid out are
     * not counted.
     */
    private static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_title)).getText().toString());
        }
        return texts;
    }

    /**
     * Returns null while no snackbar is shown, which callers use as "not yet" inside waitFor;
     * VideoTabFragmentTest reuses it, which is why it is package-private.
     */
    static String snackbarText(Activity screen) {
        TextView text = screen.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void homeShowsTilesByFlagsSliderAndLiveQuizzes() {
        DashboardActivity dashboard = openDashboard();
        RecyclerView menus = dashboard.findViewById(R.id.home_menus);
        // job_alert_status is 0 in the data: no Alert tile; Expert Talks and Syllabus always
        assertEquals(java.util.Arrays.asList("Our Courses", "E-Books", "Test-Series", "Mock Test", "Daily Quiz",
                "Expert Talks", "Syllabus"), texts(menus));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.slider_parent_layout).getVisibility());
        // Two slider pages come from the backend's stock home data.
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) dashboard.findViewById(R.id.vp_lunbo)).getAdapter().getCount());
        // The live quizzes are listed in the order the backend sends them.
        assertEquals(java.util.Arrays.asList("Banking Live Test 1", "SSC Live Test 1"),
                texts(dashboard.findViewById(R.id.live_recyclerview)));
        // Ads are off in the stock data (google_ads_status 0), so the banner stays hidden.
        assertEquals(View.GONE, dashboard.findViewById(R.id.adView).getVisibility());
        assertEquals("Lorrafen", ((TextView) dashboard.findViewById(R.id.txt_header)).getText().toString());
    }

    @Test
    public void adBannerShowsWhenAdsAreOn() {
        // The setting is changed before the Dashboard opens, because Home reads its settings while
        // it loads; finally sets it back to 0 so the other tests still see no banner.
        JsonObject settings = TestBackend.start().data.getAsJsonObject("home").getAsJsonObject("settings");
        settings.addProperty("google_ads_status", 1);
        try {
            assertEquals(View.VISIBLE, openDashboard().findViewById(R.id.adView).getVisibility());
        } finally {
            settings.addProperty("google_ads_status", 0);
        }
    }

    @Test
    public void tilesTabsAndViewAllOpenTheirScreens() {
        DashboardActivity dashboard = openDashboard();
        RecyclerView menus = dashboard.findViewById(R.id.home_menus);
        // The order must match the tile order asserted in
        // homeShowsTilesByFlagsSliderAndLiveQuizzes, since screens[i] is paired with the i-th row.
        Class<?>[] screens = {CategoryListActivity.class, EBookActivity.class, TestSeriesActivity.class,
                LiveTestActivity.class, DailyQuizActivity.class, ExpertTalksActivity.class, SyllabusActivity.class};
        for (int i = 0; i < screens.length; i++) {
            menus.getChildAt(i).findViewById(R.id.category_layout).performClick();
            // getNextStartedActivity takes the intent off the queue, so each click is checked
            // against exactly the start it caused.
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            if (i == 0) {
                // The first tile passes the categories as the serializable extra "list"; the first
                // stock category is "Banking Exams".
                List<CategoryModal> categories = (List<CategoryModal>) intent.getSerializableExtra("list");
                assertEquals("Banking Exams", categories.get(0).getTitle());
            }
        }
        // These three bottom tabs start activities, whereas the eBook and Home tabs swap fragments
        // in the container.
        int[] tabs = {R.id.live_session_layout, R.id.mocktest_layout, R.id.course_layout};
        Class<?>[] tabScreens = {LiveSessionActivity.class, LiveTestActivity.class, MyCourseActivity.class};
        for (int i = 0; i < tabs.length; i++) {
            dashboard.findViewById(tabs[i]).performClick();
            assertEquals(tabScreens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        dashboard.findViewById(R.id.ebook_layout).performClick();
        // The fragment transaction is posted to the main looper, so it has to be idled before the
        // container is checked.
        shadowOf(getMainLooper()).idle();
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.container) instanceof EBookTabFragment);
        dashboard.findViewById(R.id.home_layout).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        dashboard.findViewById(R.id.txt_view_all_latest).performClick();
        assertEquals(ViewAllLiveActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** A live quiz added on the server shows only once Home reloads. */
    private static JsonObject addLiveQuiz() {
        JsonObject quiz = new JsonObject();
        quiz.addProperty("id", "109");
        quiz.addProperty("title", "Added Live Test");
        TestBackend.start().data.getAsJsonObject("home").getAsJsonArray("live_quiz").add(quiz);
        return quiz;
    }

    /**
     * Callers remove the quiz only after the reload they wait for has counted it, which puts the
     * backend back to its two stock quizzes.
     */
    private static void removeLiveQuiz(JsonObject quiz) {
        TestBackend.start().data.getAsJsonObject("home").getAsJsonArray("live_quiz").remove(quiz);
    }

    @Test
    public void enrollShowsAlertReloadsOnDismissAndRefusesTwice() {
        DashboardActivity dashboard = openDashboard();
        RecyclerView live = dashboard.findViewById(R.id.live_recyclerview);
        // Enrols in the first live quiz; the backend's reply comes back asynchronously and shows
        // up as an alert dialog.
        live.getChildAt(0).findViewById(R.id.txt_enroll).performClick();
        TestBackend.waitFor(() -> "You have enrolled successfully.".equals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertEquals("You have enrolled successfully.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // The quiz is added before the dialog is dismissed, so a count rising from 2 to 3 proves
        // that the dismiss triggered a reload.
        JsonObject added = addLiveQuiz();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        TestBackend.waitFor(() -> live.getAdapter().getItemCount() == 3);
        removeLiveQuiz(added);
        assertEquals(3, live.getAdapter().getItemCount());

        // A second enrolment in the same quiz is refused with a snackbar rather than a dialog.
        live.getChildAt(0).findViewById(R.id.txt_enroll).performClick();
        TestBackend.waitFor(() -> snackbarText(dashboard) != null);
        assertEquals("You have already enrolled in this test.", snackbarText(dashboard));
    }

    /** The content and the bottom tabs show again, the spinner is gone. */
    private static void assertLoaded(DashboardActivity dashboard) {
        // After any load, whether it succeeded or failed, the content and tabs must be visible
        // again and the spinner must be hidden.
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.container_layout).getVisibility());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.bottom_tab_layout).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void refreshHomeBroadcastReloadsWhileHomeShowsAndOfflineShowsSnackbar() throws Exception {
        DashboardActivity dashboard = openDashboard();
        RecyclerView live = dashboard.findViewById(R.id.live_recyclerview);
        JsonObject added = addLiveQuiz();
        Host.createProviders();
        // While the eBook tab is shown, a REFRESH_HOME broadcast must not reload Home; the sleep
        // gives any request time to run, and idle delivers its result.
        dashboard.findViewById(R.id.ebook_layout).performClick();
        shadowOf(getMainLooper()).idle();
        app.sendBroadcast(new Intent("REFRESH_HOME"));
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        dashboard.findViewById(R.id.home_layout).performClick();
        shadowOf(getMainLooper()).idle();
        // Back on Home the list still holds the stock 2 quizzes, so neither the broadcast nor
        // switching tabs picked up the added one.
        assertEquals(2, live.getAdapter().getItemCount());

        app.sendBroadcast(new Intent("REFRESH_HOME"));
        // With Home showing, the same broadcast does reload, and the count rises to 3.
        TestBackend.waitFor(() -> live.getAdapter().getItemCount() == 3);
        removeLiveQuiz(added);
        assertEquals(3, live.getAdapter().getItemCount());

        // A null active network looks like no connection, so this reload ends straight away at the
        // no-internet snackbar, with only an idle and no wait.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent("REFRESH_HOME"));
        shadowOf(getMainLooper()).idle();
        assertEquals(app.getString(R.string.no_internet_connection), snackbarText(dashboard));
        assertLoaded(dashboard);
    }

    private void assertReloadEndsWith(DashboardActivity dashboard, String message) {
        // Idling five seconds first lets a snackbar from an earlier step time out, so an old
        // message cannot satisfy the wait that follows.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        app.sendBroadcast(new Intent("REFRESH_HOME"));
        TestBackend.waitFor(() -> message.equals(snackbarText(dashboard)));
        assertEquals(message, snackbarText(dashboard));
        assertLoaded(dashboard);
    }

    @Test
    public void failedLoadsEndTheLoadingWithAMessage() {
        DashboardActivity dashboard = openDashboard();
        JsonObject data = TestBackend.start().data;
        JsonObject home = data.getAsJsonObject("home");
        // Without "home" in the data the backend's answer ends at "Server error."; the finally
        // block puts it back so the next cases start from full data.
        data.remove("home");
        try {
            assertReloadEndsWith(dashboard, "Server error.");
        } finally {
            data.add("home", home);
        }
        // remove returns the element, so the finally block can add it back; a missing
        // google_ads_status ends the load at "UNKNOWN_ERROR".
        JsonElement ads = home.getAsJsonObject("settings").remove("google_ads_status");
        try {
            assertReloadEndsWith(dashboard, "UNKNOWN_ERROR");
        } finally {
            home.getAsJsonObject("settings").add("google_ads_status", ads);
        }
        // With the backend stopped, the request itself fails and the generic message shows; the
        // finally block restarts the backend for the tests that follow.
        TestBackend.stop();
        try {
            assertReloadEndsWith(dashboard, "Something went wrong. Try again.");
        } finally {
            TestBackend.start();
        }
    }
}
