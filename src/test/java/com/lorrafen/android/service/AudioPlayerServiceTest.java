/*
 * Tests AudioPlayerService: that records in its static downloadList survive a new service start
 * and that the splash screen then resets unfinished ones for retry, and that the playing flag in
 * the state it broadcasts follows pause, resume and a seek. The first test clears the list and
 * builds a second service to show that the records are read back; it then binds the splash screen
 * to that service. The second test plays a local file and reads each broadcast AudioPlayerState
 * through a receiver.
 */
package com.lorrafen.android.service;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.lorrafen.android.TestBackend;
import com.lorrafen.android.activity.SplashActivity;
import com.lorrafen.android.modal.AudioPlayerState;
import com.lorrafen.android.modal.VideoModal;
import com.lorrafen.android.util.DownloadModal;
import com.lorrafen.android.util.DownloadState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerServiceTest {

    /**
     * Builds a record whose title and local path come from the id, e.g. "2" gives "Lecture 2" and
     * "/data/2".
     */
    private static DownloadModal record(String id, DownloadState state) {
        DownloadModal modal = new DownloadModal();
        modal.setId(id);
        modal.setTitle("Lecture " + id);
        modal.setState(state);
        modal.setLocalPath("/data/" + id);
        return modal;
    }

    @Test
    public void recordsAreReadBackAndTheStartPausesUnfinishedOnesForRetry() {
        AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class).create().get();
        AudioPlayerService.downloadList.put("1", record("1", DownloadState.COMPLETED));
        AudioPlayerService.downloadList.put("2", record("2", DownloadState.PROGRESS));
        // Deletes an id that has no record; records 1 and 2 must come through unchanged.
        service.delete("3");

        // the next start: a new service reads the records, the splash screen pauses them
        AudioPlayerService.downloadList = null;
        Application app = RuntimeEnvironment.getApplication();
        IBinder binder = Robolectric.buildService(AudioPlayerService.class).create().get().onBind(null);
        assertEquals(DownloadState.PROGRESS, AudioPlayerService.downloadList.get("2").getState());
        // Registers that service's binder, so the splash screen's bind connects to it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class), binder);
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        DownloadModal finished = AudioPlayerService.downloadList.get("1");
        DownloadModal unfinished = AudioPlayerService.downloadList.get("2");
        // The finished record keeps its state and path and is not marked for retry; the unfinished
        // one goes from PROGRESS to NONE with retryDone set.
        assertEquals(DownloadState.COMPLETED, finished.getState());
        assertFalse(finished.isRetryDone());
        assertEquals("/data/1", finished.getLocalPath());
        assertEquals(DownloadState.NONE, unfinished.getState());
        assertTrue(unfinished.isRetryDone());
    }

    @Test
    public void thePlayingFlagFollowsPauseAndRebuffering() {
        MediaCodecUtil.clearDecoderInfoCache();
        AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class).create().get();
        AudioPlayerState[] heard = new AudioPlayerState[1];
        // Keeps only the latest state broadcast on AUDIO_RECEIVER.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard[0] = (AudioPlayerState) intent.getSerializableExtra("data");
            }
        }, new IntentFilter("AUDIO_RECEIVER"));
        VideoModal lecture = new VideoModal();
        lecture.setLocalAudioPath(new File("stubs/server/media/lecture.mp3").getAbsolutePath());
        service.playAudio(lecture);
        // A total duration above 0 shows the file has loaded and playback has started.
        TestBackend.waitFor(() -> heard[0] != null && heard[0].getTotalDuration() > 0);
        assertTrue(heard[0].toString().contains("playing=true"));

        service.playPause(false);
        // Idle delivers the broadcast sent by the pause.
        shadowOf(getMainLooper()).idle();
        assertFalse(heard[0].toString().contains("playing=true"));

        service.playPause(true);
        // The seek forces the player to buffer again; once it is ready the flag must come back to
        // playing.
        service.seekTo(2);
        TestBackend.waitFor(() -> heard[0].toString().contains("playing=true"));
        assertTrue(heard[0].toString().contains("playing=true"));
        service.releasePlayer();
    }
}
