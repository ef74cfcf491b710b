/*
 * Robolectric tests for the downloads screen and for the download path of AudioPlayerService, run
 * against a local TestBackend. setUp registers 1000 MB of free space, creates a real service and
 * routes any bind to that service to its binder, then signs in as user "1". A test starts a
 * download through service.download, waits on the static downloadList entry for that URL until it
 * reaches a given state, and only then opens DownloadActivity. The screen re-reads the service's
 * list on a timer, so tests move the paused main looper forward with refresh or settle before they
 * check rows.
 */
package com.lorrafen.android.activity;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.lorrafen.android.R;
import com.lorrafen.android.TestBackend;
import com.lorrafen.android.database.AppData;
import com.lorrafen.android.database.OfflineVideoDatabase;
import com.lorrafen.android.service.AudioPlayerService;
import com.lorrafen.android.util.DownloadModal;
import com.lorrafen.android.util.DownloadState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
    private Application app;
    private AudioPlayerService service;
    private String media;

    @Before
    public void setUp() {
        media = TestBackend.start().getUrl() + "media/";
        app = RuntimeEnvironment.getApplication();
        // Sets a default that is large enough for downloads to be accepted;
        // refusesToDownloadWhenSpaceIsLow lowers it to 200 to force a refusal.
        freeSpace(1000);
        service = Robolectric.buildService(AudioPlayerService.class).create().get();
        // When DownloadActivity binds to AudioPlayerService it receives this same instance's
        // binder, so the screen and the test share one service and its download list.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class), service.onBind(null));
        // Downloads are listed per signed-in id, so tests switch to "2" to make downloads that
        // user "1" must not see.
        signIn("1");
    }

    static void freeSpace(int megabytes) {
        // The block count, free blocks and available blocks are all set to the same value. With
        // Robolectric's 4096-byte StatFs block, 256 blocks make one MiB, so freeSpace(1000)
        // reports about 1000 MiB total, free and available.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), megabytes * 256, megabytes * 256, megabytes * 256);
    }

    private void signIn(String id) {
        // Only the id field is written into LOGIN_DATA, which is enough for the tests that tag and
        // filter downloads by user.
        AppData.save(app, "LOGIN_DATA", "{\"id\":\"" + id + "\"}");
    }

    /** A download as the app makes it, run until the state is reached. */
    private DownloadModal download(String url, boolean audio, DownloadState until) {
        // The URL is passed as both first arguments. The title comes from the last path segment,
        // so ".../lesson_360.mp4" becomes "Lesson lesson_360.mp4", and the screen shows it as
        // "Lesson lesson_360.mp4 (MP4)".
        service.download(url, url, "Lesson " + url.substring(url.lastIndexOf('/') + 1), audio);
        TestBackend.waitFor(() -> AudioPlayerService.downloadList.get(url).getState() == until);
        // Repeats the wait's condition so that a wait ending without the state fails here and
        // reports the state actually reached.
        assertEquals(until, AudioPlayerService.downloadList.get(url).getState());
        return AudioPlayerService.downloadList.get(url);
    }

    private DownloadActivity open() {
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        // The adapter is set only once the bound service's list has been read, so the helper waits
        // for it before any row is looked up.
        TestBackend.waitFor(() -> activity.adapter != null);
        return activity;
    }

    private static View row(DownloadActivity activity, int position, int id) {
        // Returns a holder only for a position that is laid out, so tests ask only for rows near
        // the top of the list.
        RecyclerView.ViewHolder holder = activity.recycler_view.findViewHolderForAdapterPosition(position);
        return holder.itemView.findViewById(id);
    }

    private static int icon(View image) {
        // Gives the drawable resource id the ImageView was filled from, which the tests compare
        // with R.drawable constants.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Moves the main looper on 700 ms so that work posted after the positive button runs
        // before the next assertion.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    /** The screen re-reads the service's list every 3 s. */
    private static void refresh() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Lets downloads run for a while, then the main looper for as long. */
    static void settle(long ms) throws InterruptedException {
        // The real sleep lets background download threads progress. Idling the main looper for the
        // same span then runs the UI updates and polls they posted.
        Thread.sleep(ms);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void listsTheSignedInUsersDownloadsNewestFirst() {
        signIn("2");
        // This completed download belongs to user "2" and must not appear for user "1".
        download(media + "lesson_240.mp4", false, DownloadState.COMPLETED);
        signIn("1");
        download(media + "lesson_360.mp4", false, DownloadState.COMPLETED);
        download(media + "lecture.mp3", true, DownloadState.COMPLETED);
        // a failed download is shown as paused, marked for a fresh retry
        DownloadModal failed = download(media + "missing.mp4", false, DownloadState.PAUSE);
        assertTrue(failed.isRetryDone());

        DownloadActivity activity = open();
        assertEquals("My Downloads", activity.txt_header.getText().toString());
        // User "1" has three downloads, but only the two videos are rows: the failed one first as
        // the newest, then lesson_360.
        assertEquals(2, activity.adapter.getItemCount());
        assertEquals(View.VISIBLE, activity.txt_warning.getVisibility());
        assertEquals("Lesson missing.mp4 (MP4)", ((TextView) row(activity, 0, R.id.txt_title)).getText().toString());
        assertEquals(View.VISIBLE, row(activity, 0, R.id.progressBar).getVisibility());
        // A paused row shows the play icon for resuming, keeps its progress bar and hides the
        // play-file button.
        assertEquals(R.drawable.ic_play_yellow, icon(row(activity, 0, R.id.img_pause)));
        assertEquals(View.GONE, row(activity, 0, R.id.txt_play).getVisibility());
        assertEquals("Lesson lesson_360.mp4 (MP4)", ((TextView) row(activity, 1, R.id.txt_title)).getText().toString());
        assertEquals(View.VISIBLE, row(activity, 1, R.id.txt_play).getVisibility());
        assertEquals(View.VISIBLE, row(activity, 1, R.id.img_delete).getVisibility());
        assertEquals(View.GONE, row(activity, 1, R.id.progressBar).getVisibility());
    }

    @Test
    public void pausesResumesAndCancelsAfterConfirm() throws Exception {
        download(media + "lesson_240.mp4", false, DownloadState.COMPLETED);
        DownloadActivity activity = open();
        // The delay parameter keeps this download in PROGRESS long enough for the test to pause
        // it.
        String url = media + "lesson_360.mp4?delay=2000";
        DownloadModal modal = download(url, false, DownloadState.PROGRESS);
        // One poll brings the new download onto the screen as row 0, the newest.
        refresh();
        assertEquals(R.drawable.ic_pause_yellow, icon(row(activity, 0, R.id.img_pause)));
        row(activity, 0, R.id.pause_layout).performClick();
        assertEquals(DownloadState.PAUSE, modal.getState());
        // Waits past the 2000 ms delay and checks that the pause held and that no bytes reached
        // the local file.
        settle(2500);
        assertEquals(DownloadState.PAUSE, modal.getState());
        assertEquals(0, new File(modal.getLocalPath()).length());

        // A second tap resumes the download, and it must finish with exactly the stub file's size.
        row(activity, 0, R.id.pause_layout).performClick();
        TestBackend.waitFor(() -> modal.getState() == DownloadState.COMPLETED);
        assertEquals(new File("stubs/server/media/lesson_360.mp4").length(), new File(modal.getLocalPath()).length());

        String other = media + "lecture.mp3?delay=1500";
        download(other, true, DownloadState.PROGRESS);
        refresh();
        assertEquals(3, activity.adapter.getItemCount());
        // Row 0 is the running lecture, the newest download. Dismissing it asks first, and only
        // confirm() removes it from the service list and the adapter.
        row(activity, 0, R.id.img_dismiss).performClick();
        confirm();
        assertFalse(AudioPlayerService.downloadList.containsKey(other));
        assertEquals(2, activity.adapter.getItemCount());
        // Runs the threads and the looper past the lecture's 1500 ms delay after the cancel.
        settle(2000);
    }

    @Test
    public void afterADeleteTheRowsAndTheListStayInStepWithOnePoll() throws Exception {
        signIn("2");
        download(media + "lesson_360.mp4", false, DownloadState.COMPLETED);
        signIn("1");
        download(media + "lesson_240.mp4", false, DownloadState.COMPLETED);
        // This is a video download (audio false) of a delayed file, so it stays running while the
        // screen is open.
        DownloadModal running = download(media + "lecture.mp3?delay=1500", false, DownloadState.PROGRESS);
        DownloadActivity activity = open();
        // Keeps the poll runnable scheduled at open, so that the test can later check whether it
        // is still pending.
        Runnable poll = activity.runnable;

        // Row 1 is the completed lesson_240, older than the running download in row 0.
        row(activity, 1, R.id.img_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles only 100 ms, less than confirm(), so the adapter count and the backing list must
        // already agree right after the delete.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(activity.adapter.getItemCount(), activity.list.size());
        // With the deleted row gone, row 0 is still the running download, and pausing it proves
        // the rows still map to the right items.
        row(activity, 0, R.id.pause_layout).performClick();
        assertEquals(DownloadState.PAUSE, running.getState());
        refresh();
        // Once the only running download is paused, the poll captured at open is no longer pending
        // after one refresh.
        assertFalse(activity.handler.hasCallbacks(poll));
        settle(2000);
    }

    @Test
    public void playsAndDeletesAFinishedVideo() {
        // Clears ExoPlayer's static decoder cache so that decoder lookups run again in this test's
        // environment.
        MediaCodecUtil.clearDecoderInfoCache();
        String url = media + "lesson_240.mp4";
        String path = download(url, false, DownloadState.COMPLETED).getLocalPath();
        // A finished video is recorded in the offline database with its URL as the key and its
        // local path as the value.
        assertEquals(path, OfflineVideoDatabase.getVideoUrlById(app, url));
        DownloadActivity activity = open();

        // Play starts LocalExoPlayerVideoActivity with the local path as the "path" extra. The
        // test then builds that activity and waits until playback is ready.
        row(activity, 0, R.id.txt_play).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LocalExoPlayerVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(path, intent.getStringExtra("path"));
        ActivityController<LocalExoPlayerVideoActivity> player = Robolectric.buildActivity(LocalExoPlayerVideoActivity.class, intent).setup();
        TestBackend.waitFor(() -> player.get().player.getPlaybackState() == Player.STATE_READY);
        assertEquals(Player.STATE_READY, player.get().player.getPlaybackState());
        player.destroy();

        // A confirmed delete removes the file, the database row and the service entry, and the
        // empty list shows txt_no_data.
        row(activity, 0, R.id.img_delete).performClick();
        confirm();
        assertFalse(new File(path).exists());
        assertNull(OfflineVideoDatabase.getVideoUrlById(app, url));
        assertFalse(AudioPlayerService.downloadList.containsKey(url));
        assertEquals(View.VISIBLE, activity.txt_no_data.getVisibility());
    }

    @Test
    public void downloadsAnAddressWhoseNameHasNoDot() {
        // The last segment "1001" has no extension. The saved file still has the full size of
        // lesson_360.mp4, which the backend serves at this address.
        DownloadModal modal = download(TestBackend.start().getUrl() + "vimeo/1001", false, DownloadState.COMPLETED);
        assertEquals(new File("stubs/server/media/lesson_360.mp4").length(), new File(modal.getLocalPath()).length());
    }

    @Test
    public void refusesToDownloadWhenSpaceIsLow() {
        freeSpace(200);
        // With 200 MB free the service shows a toast and adds nothing to its list.
        service.download(media + "lecture.mp3", "a", "Lecture", true);
        assertEquals("Not enough space available.", ShadowToast.getTextOfLatestToast());
        assertTrue(AudioPlayerService.downloadList.isEmpty());
    }
}
