/*
 * Tests the two test screens that work with AudioPlayerService. One test plays a sample through
 * the service's player while the seek bar and countdown timer follow it. The other downloads a
 * sample, pausing and resuming the transfer. setUp creates one service instance and registers its
 * binder, so binds from either screen reach that instance, and the test reads the service's
 * private player by reflection. tap idles the main looper before it clicks.
 */
package com.lorrafen.android.activity;

import android.app.Application;
import android.content.ComponentName;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.lorrafen.android.R;
import com.lorrafen.android.TestBackend;
import com.lorrafen.android.service.AudioPlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private AudioPlayerService service;

    @Before
    public void setUp() {
        TestBackend.start();
        MediaCodecUtil.clearDecoderInfoCache();
        // The service is built and created by hand; this one instance serves every bind in the
        // test.
        service = Robolectric.buildService(AudioPlayerService.class).create().get();
        // bindService calls for this component receive this service's own binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class), service.onBind(null));
    }

    /** Taps the screen's button with that text, once the service is bound. */
    private static void tap(BaseActivity activity, String text) {
        shadowOf(getMainLooper()).idle();
        ArrayList<View> found = new ArrayList<>();
        // Takes the first view in the window whose text contains the given label.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void playShowsTheSamplePlayingInTheTimerAndSeekBar() throws Exception {
        // player is private in the service, so it is read by reflection.
        Field player = AudioPlayerService.class.getDeclaredField("player");
        player.setAccessible(true);
        // Both screens run the same checks against the same service.
        for (Class<? extends BaseActivity> screen : new Class[]{TestActivity.class, TestActivity1.class}) {
            ActivityController<? extends BaseActivity> controller = Robolectric.buildActivity(screen).setup();
            BaseActivity activity = controller.get();
            tap(activity, "Play");
            // Counts position jumps caused by seeks; a seek bar that pushed its progress back into
            // the player would raise this count.
            int[] seeks = new int[1];
            ((SimpleExoPlayer) player.get(service)).addListener(new Player.EventListener() {
                @Override
                public void onPositionDiscontinuity(int reason) {
                    seeks[0] += reason == Player.DISCONTINUITY_REASON_SEEK ? 1 : 0;
                }
            });
            SeekBar seekBar = activity.findViewById(R.id.seekbar);
            TextView timer = activity.findViewById(R.id.txt_timer);
            // Waits for progress 2 of the maximum 5; the timer shows what is left, so progress 2
            // gives "00:03".
            TestBackend.waitFor(() -> seekBar.getProgress() >= 2);
            assertEquals(5, seekBar.getMax());
            assertEquals(String.format("00:%02d", 5 - seekBar.getProgress()), timer.getText().toString());
            // the seek bar follows the playback without seeking it
            assertEquals(0, seeks[0]);
            controller.pause().stop().destroy();
            // Destroying the screen unbinds it from the service.
            assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        }
    }

    @Test
    public void downloadPausesAndResumesTheSample() throws Exception {
        TestActivity1 activity = Robolectric.buildActivity(TestActivity1.class).setup().get();
        // Where the download is written under the app's files directory.
        File file = new File(activity.getFilesDir(), "Alarms/sample-mp4-file.mp4");
        tap(activity, "Download");
        tap(activity, "Pause");
        // the sample host answers a second late; the paused transfer then writes nothing
        TestBackend.waitFor(file::exists);
        // Half a second more would let a running transfer write bytes, which the zero length rules
        // out.
        Thread.sleep(500);
        assertEquals(0, file.length());

        tap(activity, "Resume");
        // The file the sample host serves, read from the stubs folder for a byte-for-byte
        // comparison.
        byte[] sample = Files.readAllBytes(new File("stubs/server/samples/2020/05/sample-mp4-file.mp4").toPath());
        // After resuming, the file must reach the sample's full length and have the same content.
        TestBackend.waitFor(() -> file.length() == sample.length);
        assertArrayEquals(sample, Files.readAllBytes(file.toPath()));
    }
}
