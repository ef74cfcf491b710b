/*
 * Robolectric tests of a subject screen's video tab: choosing a download quality, downloading a
 * video or an audio lecture, playing audio in the mini player, and reloading the list. Subject
 * screens and sign-in come from helpers in CategorySubjectDetailActivityTest, and the tab's
 * fragment is taken from the screen's fragment container. The progress of each download is read
 * from AudioPlayerService's static downloadList, keyed by the video or audio id. Each test runs
 * against a local backend whose "vimeo" and "topics" data setUp copies and restoreData writes
 * back, since the tests edit that data in place. The h1600dp qualifier gives a tall screen, so the
 * rows the tests reach by position are laid out.
 */
package com.lorrafen.android.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrafen.android.R;
import com.lorrafen.android.TestBackend;
import com.lorrafen.android.activity.CategorySubjectDetailActivity;
import com.lorrafen.android.activity.DownloadActivity;
import com.lorrafen.android.database.AppData;
import com.lorrafen.android.database.OfflineVideoDatabase;
import com.lorrafen.android.modal.VideoModal;
import com.lorrafen.android.service.AudioPlayerService;
import com.lorrafen.android.util.DownloadState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import server.BackendServer;

import static android.os.Looper.getMainLooper;
import static com.lorrafen.android.activity.CategorySubjectDetailActivityTest.openSubject;
import static com.lorrafen.android.activity.CategorySubjectDetailActivityTest.openSubjectScreen;
import static com.lorrafen.android.activity.CategorySubjectDetailActivityTest.signIn;
import static com.lorrafen.android.fragment.HomeFragmentTest.snackbarText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class VideoTabFragmentTest {
    private BackendServer server;
    private JsonElement vimeo, topics;

    @Before
    public void setUp() {
        signIn();
        // Registers free blocks for the data directory, so storage looks available to the download
        // code.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 256000, 256000, 256000);
        server = TestBackend.start();
        // deepCopy keeps the snapshot apart from the live data that the tests change.
        vimeo = server.data.get("vimeo").deepCopy();
        topics = server.data.get("topics").deepCopy();
    }

    @After
    public void restoreData() {
        server.data.add("vimeo", vimeo);
        server.data.add("topics", topics);
    }

    private static VideoTabFragment fragment(CategorySubjectDetailActivity subject) {
        return (VideoTabFragment) subject.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Sets the row's fly view, as the adapter does before it calls the fragment. */
    private static void flyFrom(VideoTabFragment fragment, int position, int id) {
        // The row's view holder must exist, which is why the tests only reach rows that are laid
        // out.
        VideoTabFragment.flyImageView = fragment.recycler_view.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms, which runs any posts that fall due in that time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The qualities that the host gives for the row's video, once they are asked for. */
    private static CharSequence[] qualities() {
        // While the host is being asked, the latest dialog is a ProgressDialog; once another
        // dialog replaces it, that one is the quality chooser.
        TestBackend.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
    }

    @Test
    public void downloadsAVideoInTheChosenQuality() {
        // the host's 240p file answers slowly, so the download can be seen running
        JsonObject track = server.data.getAsJsonObject("vimeo").getAsJsonObject("1001").getAsJsonObject("request")
                .getAsJsonObject("files").getAsJsonArray("progressive").get(1).getAsJsonObject();
        track.addProperty("url", track.get("url").getAsString() + "?delay=1500");
        CategorySubjectDetailActivity subject = openSubject("Quantitative Aptitude");
        VideoTabFragment fragment = fragment(subject);
        TextView badge = subject.findViewById(R.id.txt_download);

        // external links give their own qualities
        fragment.onClick(0);
        // Compared as sets, so the order in which the qualities are listed does not matter.
        assertEquals(new HashSet<>(Arrays.asList("240p", "360p")), new HashSet<>(Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems())));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // others ask the video host
        flyFrom(fragment, 1, R.id.video_circle_view);
        fragment.onClick(1);
        CharSequence[] qualities = qualities();
        assertEquals(2, qualities.length);
        // The item is found by name because the host's order of qualities is not fixed; since
        // FIRST_DOWNLOAD is not yet set in this test, a confirmation dialog follows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Arrays.asList(qualities).indexOf("240p"));
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1000);
        // The first confirmed download sets FIRST_DOWNLOAD, which is why the other tests save it
        // as true and skip the confirmation.
        assertTrue(AppData.getBoolean(subject, "FIRST_DOWNLOAD"));
        String id = fragment.list.get(1).getVideo();
        // The 1500 ms delay on the 240p file keeps the download in PROGRESS at this point.
        assertEquals(DownloadState.PROGRESS, AudioPlayerService.downloadList.get(id).getState());
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge counts running downloads: one here, and it hides again once none are left.
        assertEquals("1", badge.getText().toString());

        TestBackend.waitFor(() -> AudioPlayerService.downloadList.get(id).getState() == DownloadState.COMPLETED);
        idle(700);
        VideoModal video = fragment.list.get(1);
        assertEquals(DownloadState.COMPLETED, video.getVideoState());
        // Once complete, the row's local path must match the path stored in the offline database
        // for that id.
        assertEquals(OfflineVideoDatabase.getVideoUrlById(subject, id), video.getLocalVideoPath());
        // The saved file must be the same size as the served stub file, so the whole file was
        // written.
        assertEquals(new File("stubs/server/media/lesson_240.mp4").length(), new File(video.getLocalVideoPath()).length());
        assertEquals(View.GONE, badge.getVisibility());
    }

    private static TextView videoButton(VideoTabFragment fragment, int position) {
        return fragment.recycler_view.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txt_download_video);
    }

    /** The subject's list hears the Downloads screen that lies on top of it. */
    @Test
    public void aDeleteOnTheDownloadsScreenOffersTheVideoAgain() {
        // With FIRST_DOWNLOAD already true no confirmation dialog appears, so picking a quality
        // starts the download directly.
        AppData.save(RuntimeEnvironment.getApplication(), "FIRST_DOWNLOAD", true);
        ActivityController<CategorySubjectDetailActivity> screen = openSubjectScreen("Quantitative Aptitude");
        VideoTabFragment fragment = fragment(screen.get());
        flyFrom(fragment, 1, R.id.video_circle_view);
        videoButton(fragment, 1).performClick();
        int quality = Arrays.asList(qualities()).indexOf("240p");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(quality);
        String id = fragment.list.get(1).getVideo();
        TestBackend.waitFor(() -> AudioPlayerService.downloadList.get(id).getState() == DownloadState.COMPLETED);
        idle(700);
        assertEquals("Play Video", videoButton(fragment, 1).getText().toString());

        screen.get().findViewById(R.id.download_layout).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Pausing and stopping the subject screen mirrors it being covered by the Downloads
        // screen, which is built from the intent the click started.
        screen.pause().stop();
        ActivityController<DownloadActivity> downloads = Robolectric.buildActivity(DownloadActivity.class, open).setup();
        RecyclerView rows = downloads.get().findViewById(R.id.recycler_view);
        TestBackend.waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.img_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(700);
        downloads.pause().stop().destroy();
        // The subject screen comes back to the front; the delete reaches it asynchronously, so the
        // button text is polled until it reads "Video" again.
        screen.restart().resume();
        idle(100);
        TestBackend.waitFor(() -> videoButton(fragment, 1).getText().toString().equals("Video"));
        assertEquals("Video", videoButton(fragment, 1).getText().toString());
        videoButton(fragment, 1).performClick();
        // The video is no longer offline, so the button asks the host again and gets both
        // qualities.
        assertEquals(2, qualities().length);
    }

    @Test
    public void downloadsAnAudioLectureThenPlaysItInTheMiniPlayer() {
        // Clears ExoPlayer's cached decoder lookups, so results cached under an earlier test do
        // not carry into this test's player.
        MediaCodecUtil.clearDecoderInfoCache();
        AppData.save(RuntimeEnvironment.getApplication(), "FIRST_DOWNLOAD", true);
        CategorySubjectDetailActivity subject = openSubject("Quantitative Aptitude");
        VideoTabFragment fragment = fragment(subject);
        flyFrom(fragment, 0, R.id.audio_circle_view);
        // The first call, with no local copy yet, starts the download; the second call at 429
        // plays the finished file.
        fragment.playAudio(0);
        String id = fragment.list.get(0).getAudio_link();
        TestBackend.waitFor(() -> AudioPlayerService.downloadList.get(id).getState() == DownloadState.COMPLETED);
        idle(700);
        assertEquals(DownloadState.COMPLETED, fragment.list.get(0).getAudioState());

        fragment.playAudio(0);
        TestBackend.waitFor(() -> fragment.txt_timer.getText().length() > 0);
        assertEquals(View.VISIBLE, fragment.player_layout.getVisibility());
        // The seekbar's maximum is the lecture's length in seconds, 5, so the timer shows a value
        // from 00:01 to 00:05.
        assertEquals(5, fragment.seekbar.getMax());
        assertTrue(fragment.txt_timer.getText().toString().matches("00:0[1-5]"));

        // Pauses playback, which swaps the button icon to play.
        fragment.img_play.performClick();
        assertEquals(R.drawable.ic_play_arrow, shadowOf(fragment.img_play.getDrawable()).getCreatedFromResId());
        // Simulates a drag to second 1; the seek happens on stop-tracking.
        SeekBar.OnSeekBarChangeListener seek = shadowOf(fragment.seekbar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(fragment.seekbar);
        fragment.seekbar.setProgress(1);
        seek.onStopTrackingTouch(fragment.seekbar);
        idle(2500);
        // The timer shows time remaining, 5 − 1 = 4, i.e. "00:04", and since playback is paused
        // the progress stays at 1 through the 2500 ms idle.
        assertEquals("00:04", fragment.txt_timer.getText().toString());
        assertEquals(1, fragment.seekbar.getProgress());

        fragment.img_close_audio.performClick();
        idle(100);
        assertEquals(View.GONE, fragment.player_layout.getVisibility());
    }

    @Test
    public void refreshVideoReloadsTheList() {
        CategorySubjectDetailActivity subject = openSubject("General Awareness");
        VideoTabFragment fragment = fragment(subject);
        // "General Awareness" starts with no videos, so the empty-state text is shown.
        assertEquals(View.VISIBLE, fragment.txt_no_data.getVisibility());

        // Adds a video to topic 21 on the backend; the screen only sees it after a reload.
        server.data.getAsJsonObject("topics").getAsJsonObject("21").getAsJsonArray("video").add(JsonParser.parseString(
                "{\"id\":\"2101\",\"title\":\"Polity\",\"p_title\":\"Indian Polity\",\"video\":\"" + server.getUrl() + "media/lesson_240.mp4\",\"type\":\"0\"}"));
        subject.sendBroadcast(new Intent("REFRESH_VIDEO"));
        // The adapter stays null while the list is empty, so waiting for it waits for the reload.
        TestBackend.waitFor(() -> fragment.adapter != null);
        assertEquals(1, fragment.adapter.getItemCount());
        assertEquals("Indian Polity", fragment.list.get(0).getP_title());
        assertEquals(View.VISIBLE, fragment.recycler_view.getVisibility());
    }

    private static void assertReloadEndsWith(CategorySubjectDetailActivity subject, String message) {
        VideoTabFragment fragment = fragment(subject);
        // Idles five seconds first, so a snackbar left from an earlier step can time out and not
        // satisfy the wait.
        idle(5000);
        fragment.onRefresh();
        // The reload counts as ended only when the message shows and the swipe spinner has
        // stopped.
        TestBackend.waitFor(() -> message.equals(snackbarText(subject)) && !fragment.swipe_layout.isRefreshing());
        assertEquals(View.GONE, fragment.progress_bar.getVisibility());
        assertEquals(View.VISIBLE, fragment.recycler_view.getVisibility());
        assertFalse(fragment.swipe_layout.isRefreshing());
        assertEquals(message, snackbarText(subject));
    }

    @Test
    public void failedReloadsEndTheLoadingWithAMessage() {
        CategorySubjectDetailActivity subject = openSubject("Quantitative Aptitude");
        // Without "topics" the backend answers with an error, which ends the load at "Server
        // error.".
        server.data.remove("topics");
        assertReloadEndsWith(subject, "Server error.");
        TestBackend.stop();
        try {
            assertReloadEndsWith(subject, "Something went wrong. Try again.");
        } finally {
            // The restarted backend is stored again in server, so restoreData writes into the
            // running backend's data.
            server = TestBackend.start();
        }
    }
}
