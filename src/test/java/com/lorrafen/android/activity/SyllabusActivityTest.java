/*
 * Tests the syllabus list screen against the shared backend. The tests cover loading the titles,
 * filtering through the toolbar search and an empty answer. They also cover a failed status for an
 * unknown user and the messages shown when the server is stopped or the device is offline. Tests
 * that change the backend's data, or stop the backend, restore it in a finally block.
 */
package com.lorrafen.android.activity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lorrafen.android.R;
import com.lorrafen.android.TestBackend;
import com.lorrafen.android.database.AppData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class SyllabusActivityTest {
    /**
     * Backend returned by TestBackend.start(); its data JSON is edited to change what the syllabus
     * request returns.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // User 1 is known to the backend; failedStatusShowsSnackbar replaces it with 999.
        AppData.save(RuntimeEnvironment.getApplication(), "LOGIN_DATA", "{\"id\":\"1\"}");
    }

    /** Opens the screen as the Syllabus tile does and waits for the answer. */
    private SyllabusActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SyllabusActivity.class);
        SyllabusActivity activity = Robolectric.buildActivity(SyllabusActivity.class, intent).setup().get();
        // The tests treat a hidden progress bar as the end of loading, whether an answer or an
        // error was handled.
        TestBackend.waitFor(() -> activity.progress_bar.getVisibility() == View.GONE);
        return activity;
    }

    /**
     * Joins the text of each shown row with ";" after each one, for example "Logical Reasoning;";
     * each row view is cast to TextView.
     */
    private static String rows(SyllabusActivity activity) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < activity.recycler_view.getChildCount(); i++) {
            titles.append(((TextView) activity.recycler_view.getChildAt(i)).getText()).append(";");
        }
        return titles.toString();
    }

    /**
     * True when any view in the window contains the text, which includes a snackbar's text.
     */
    private static boolean shows(SyllabusActivity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void listsSyllabusFromServer() {
        SyllabusActivity activity = open();
        assertEquals("Syllabus", activity.txt_header.getText().toString());
        assertEquals("Banking Awareness;Quantitative Aptitude;Logical Reasoning;General English;", rows(activity));
    }

    @Test
    public void searchFiltersAndClosingRestores() {
        SyllabusActivity activity = open();
        // Performs the search menu action as a tap on it would.
        activity.toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        assertEquals(View.VISIBLE, activity.searchView.getVisibility());
        // The search text field is the second child of the search view's first child, so this line
        // depends on that layout.
        EditText field = (EditText) ((ViewGroup) activity.searchView.getChildAt(0)).getChildAt(1);

        // Upper-case "REASON" still matches "Logical Reasoning", so the filter ignores case.
        field.setText("REASON");
        // 100 ms of looper time lets the filter result reach the list.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Logical Reasoning;", rows(activity));

        // A text with no match shows the no-data text and hides the list.
        field.setText("physics");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, activity.txt_no_data.getVisibility());
        assertEquals(View.GONE, activity.recycler_view.getVisibility());

        ArrayList<View> close = new ArrayList<>();
        // The close button is found by its content description.
        activity.searchView.findViewsWithText(close, "Close search", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        close.get(0).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // Closing the search clears the filter: the no-data text is hidden and all four rows are
        // back.
        assertEquals(View.GONE, activity.txt_no_data.getVisibility());
        assertEquals(4, activity.recycler_view.getChildCount());
    }

    @Test
    public void emptyAnswerShowsNoData() {
        // Keeps the served syllabus so the finally block can put it back.
        JsonElement saved = server.data.get("syllabus");
        server.data.add("syllabus", new JsonArray());
        try {
            SyllabusActivity activity = open();
            assertEquals(View.VISIBLE, activity.txt_no_data.getVisibility());
            assertEquals("No data found", activity.txt_no_data.getText().toString());
        } finally {
            server.data.add("syllabus", saved);
        }
    }

    @Test
    public void failedStatusShowsSnackbar() {
        // User 999 is unknown to the backend, which answers with a failed status and "User not
        // found."
        AppData.save(RuntimeEnvironment.getApplication(), "LOGIN_DATA", "{\"id\":\"999\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SyllabusActivity.class);
        SyllabusActivity activity = Robolectric.buildActivity(SyllabusActivity.class, intent).setup().get();
        TestBackend.waitFor(() -> shows(activity, "User not found."));
        assertFalse(activity.recycler_view.getVisibility() == View.VISIBLE);
        assertEquals(true, shows(activity, "User not found."));
        assertEquals(View.GONE, activity.progress_bar.getVisibility());
    }

    @Test
    public void noServerOrOfflineEndsTheLoadingWithAMessage() {
        // With the backend stopped the request fails, and the screen shows the no-data text and
        // the generic error.
        TestBackend.stop();
        try {
            SyllabusActivity activity = open();
            assertEquals(View.VISIBLE, activity.txt_no_data.getVisibility());
            assertTrue(shows(activity, "Something went wrong. Try again."));
        } finally {
            // Restarted before the offline half so that half, and later tests, find the backend
            // up.
            TestBackend.start();
        }
        // With no active network the screen reports no internet connection.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SyllabusActivity offline = open();
        assertEquals(View.VISIBLE, offline.txt_no_data.getVisibility());
        assertTrue(shows(offline, "No internet connection"));
    }
}
