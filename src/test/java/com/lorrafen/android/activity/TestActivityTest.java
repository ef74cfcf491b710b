package com.lorrafen.android.activity;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorrafen.android.R;
import com.lorrafen.android.modal.AudioPlayerState;
import com.lorrafen.android.service.AudioPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void timerAndSeekBarFollowThePlayerState() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class),
                Robolectric.buildService(AudioPlayerService.class).create().get().onBind(null));
        for (Class<? extends BaseActivity> screen : new Class[]{TestActivity.class, TestActivity1.class}) {
            BaseActivity activity = Robolectric.buildActivity(screen).setup().get();
            AudioPlayerState state = new AudioPlayerState();
            state.setTotalDuration(125);
            state.setCurrentDuration(20);
            app.sendBroadcast(new Intent("AUDIO_RECEIVER").putExtra("data", state));
            shadowOf(getMainLooper()).idle();

            SeekBar seekBar = activity.findViewById(R.id.seekbar);
            assertEquals(125, seekBar.getMax());
            assertEquals(20, seekBar.getProgress());
            assertEquals("01:45", ((TextView) activity.findViewById(R.id.txt_timer)).getText().toString());
        }
    }
}
