/*
 * Binds to PlayerService, plays a local MP4 and checks that the player becomes ready, that the
 * service posts a foreground notification, and that setting a second file leaves the earlier
 * player idle. The binder from a service built with Robolectric is registered for bindService, and
 * the idle delivers onServiceConnected, which fills bound[0].
 */
package com.lorrafen.android.service;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.lorrafen.android.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

    @Test
    public void boundServicePlaysLocalMp4WithNotification() throws Exception {
        // Clears ExoPlayer's cached decoder lookups, so results from an earlier test are not
        // reused.
        MediaCodecUtil.clearDecoderInfoCache();
        Application app = RuntimeEnvironment.getApplication();
        PlayerService created = Robolectric.buildService(PlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class), created.onBind(null));
        PlayerService[] bound = new PlayerService[1];
        app.bindService(new Intent(app, PlayerService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                bound[0] = ((PlayerService.LocalBinder) service).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        shadowOf(getMainLooper()).idle();

        bound[0].setPlayerInstance(new File("stubs/server/media/lesson_240.mp4").getAbsolutePath());
        // currentPlayer is private, so reflection reads it to check the playback state.
        Field field = PlayerService.class.getDeclaredField("currentPlayer");
        field.setAccessible(true);
        SimpleExoPlayer player = (SimpleExoPlayer) field.get(bound[0]);
        TestBackend.waitFor(() -> player.getPlaybackState() == Player.STATE_READY);
        assertEquals(Player.STATE_READY, player.getPlaybackState());
        assertNotNull(shadowOf(bound[0]).getLastForegroundNotification());

        bound[0].setPlayerInstance(new File("stubs/server/media/lesson_360.mp4").getAbsolutePath());
        // The player read earlier is idle straight after a new file is set.
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    }
}
