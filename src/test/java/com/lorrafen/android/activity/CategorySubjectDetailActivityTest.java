/*
 * Robolectric tests of the subject screen. signIn prepares a signed-in app with the audio
 * service's binder registered. openSubjectScreen goes from the home categories through
 * CategoryListActivity to CategorySubjectDetailActivity and waits for its video rows, and tap and
 * row reach into those rows. Each test starts from signIn through setUp. The tests check the
 * list's titles and lock icons, and which screen a tap on a locked video, a YouTube video and an
 * ordinary video opens, with the extras that screen receives.
 */
package com.lorrafen.android.activity;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrafen.android.Host;
import com.lorrafen.android.R;
import com.lorrafen.android.TestBackend;
import com.lorrafen.android.activity.checkout.CheckoutActivity;
import com.lorrafen.android.database.AppData;
import com.lorrafen.android.modal.CategoryModal;
import com.lorrafen.android.modal.LiveSession;
import com.lorrafen.android.modal.VideoModal;
import com.lorrafen.android.service.AudioPlayerService;
import com.lorrafen.android.util.PaymentType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 1600dp-tall screen lets every row lay out at once, which the wait for all rows and
 * findViewHolderForAdapterPosition rely on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CategorySubjectDetailActivityTest {

    /** The app's state before a subject opens: signed in, the service bound, Picasso ready. */
    public static AudioPlayerService signIn() {
        TestBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        // Built, created and registered by its binder under the service's ComponentName, so a
        // screen's bindService receives this service's binder; it is returned so a test can
        // inspect it.
        AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class), service.onBind(null));
        Host.createProviders();
        // Uses a top-level id, the form CmdFactory.getUserId reads first, so requests carry user
        // 1.
        AppData.save(app, "LOGIN_DATA", "{\"id\":\"1\"}");
        return service;
    }

    /** Opens the subject as the courses tile and the subject list do, and waits for its videos. */
    public static CategorySubjectDetailActivity openSubject(String title) {
        return openSubjectScreen(title).get();
    }

    public static ActivityController<CategorySubjectDetailActivity> openSubjectScreen(String title) {
        Application app = RuntimeEnvironment.getApplication();
        // Categories come from home.categories of the running server's data object.
        ArrayList<CategoryModal> categories = new Gson().fromJson(TestBackend.start().data.getAsJsonObject("home").get("categories"),
                new TypeToken<ArrayList<CategoryModal>>() {}.getType());
        Intent tile = new Intent(app, CategoryListActivity.class).putExtra("list", categories);
        CategoryListActivity list = Robolectric.buildActivity(CategoryListActivity.class, tile).setup().get();
        ViewGroup container = list.findViewById(R.id.container);
        // Clicks every child whose text equals the title, and each child is cast to TextView. If
        // none matches, nothing starts and the next lines fail.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (((TextView) container.getChildAt(i)).getText().toString().equals(title)) {
                container.getChildAt(i).performClick();
            }
        }
        // The list's click starts the subject screen; its Intent is checked and reused so the
        // subject gets the list's extras.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CategorySubjectDetailActivity.class.getName(), intent.getComponent().getClassName());
        // setup takes the screen through create, start and resume before the rows are awaited.
        ActivityController<CategorySubjectDetailActivity> subject = Robolectric.buildActivity(CategorySubjectDetailActivity.class, intent).setup();
        RecyclerView videos = subject.get().findViewById(R.id.recycler_view);
        // Holds once the adapter exists and has a laid-out row per item, for example 4 children
        // for 4 videos. waitFor gives up after 30 s without failing, which leaves the later checks
        // to fail.
        TestBackend.waitFor(() -> videos.getAdapter() != null && videos.getChildCount() == videos.getAdapter().getItemCount());
        return subject;
    }

    /** Taps a video card of the subject's list and returns the screen it asks for. */
    public static Intent tap(CategorySubjectDetailActivity subject, int position) {
        RecyclerView videos = subject.findViewById(R.id.recycler_view);
        // Clicks the row's cardView, not the row itself; the next started Intent is null if the
        // tap starts nothing.
        videos.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cardView).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static View row(CategorySubjectDetailActivity subject, int position, int id) {
        RecyclerView videos = subject.findViewById(R.id.recycler_view);
        // findViewHolderForAdapterPosition is null for a row that is not laid out, so the position
        // must be on screen.
        return videos.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Before
    public void setUp() {
        signIn();
    }

    @Test
    public void coursesListOpenTheSubjectsVideos() {
        // An empty list shows the no-data label.
        CategoryListActivity list = Robolectric.buildActivity(CategoryListActivity.class,
                new Intent().putExtra("list", new ArrayList<CategoryModal>())).setup().get();
        assertEquals(View.VISIBLE, list.findViewById(R.id.txt_no_data).getVisibility());

        CategorySubjectDetailActivity subject = openSubject("Quantitative Aptitude");
        assertEquals("Quantitative Aptitude", ((TextView) subject.findViewById(R.id.txt_header)).getText().toString());
        assertNotNull(subject.playerService);
        RecyclerView videos = subject.findViewById(R.id.recycler_view);
        assertEquals(4, videos.getAdapter().getItemCount());
        String[] titles = {"Percentages - Part 1", "Ratio and Proportion", "Time and Work", "Averages (guest lecture)"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], ((TextView) row(subject, i, R.id.txt_title)).getText().toString());
            // only the paid item of a subject not bought is locked
            assertEquals(i == 2 ? View.VISIBLE : View.GONE, row(subject, i, R.id.img_lock).getVisibility());
        }

        // The download label opens DownloadActivity.
        subject.findViewById(R.id.txt_download).performClick();
        assertEquals(DownloadActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTapOpensCheckoutYoutubeOrThePlayer() {
        CategorySubjectDetailActivity subject = openSubject("Quantitative Aptitude");

        // Tapping the locked item opens checkout to buy the whole category with id "1". Building
        // CheckoutActivity confirms that its message names that category.
        Intent checkout = tap(subject, 2);
        assertEquals(CheckoutActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals(PaymentType.category, checkout.getSerializableExtra("payment_type"));
        assertEquals("1", checkout.getStringExtra("id"));
        CheckoutActivity screen = Robolectric.buildActivity(CheckoutActivity.class, checkout).setup().get();
        assertEquals("Buy category 1", ((TextView) screen.findViewById(R.id.txt_msg)).getText().toString());

        // The guest lecture opens the YouTube player with a LiveSession list whose first link is a
        // YouTube one. The player's header reads "Averages", not the row title.
        Intent youtube = tap(subject, 3);
        assertEquals(YoutubePlayerActivity.class.getName(), youtube.getComponent().getClassName());
        LiveSession session = ((ArrayList<LiveSession>) youtube.getSerializableExtra("data")).get(0);
        assertTrue(session.getVideo_link().contains("youtube"));
        YoutubePlayerActivity player = Robolectric.buildActivity(YoutubePlayerActivity.class, youtube).setup().get();
        assertEquals("Averages", ((TextView) player.findViewById(R.id.txt_header)).getText().toString());

        // An ordinary video opens the ExoPlayer screen with the tapped position and all four
        // videos of the subject.
        Intent video = tap(subject, 1);
        assertEquals(ExoPlayerVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(1, video.getIntExtra("position", -1));
        assertEquals(4, ((ArrayList<VideoModal>) video.getSerializableExtra("data")).size());
    }
}
