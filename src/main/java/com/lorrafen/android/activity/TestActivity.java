/*
 * Test screen that plays a sample audio file through a bound AudioPlayerService and shows its
 * progress. The service is bound in onStart and unbound in onStop. mService is set when the
 * connection callback arrives, and the play/pause and play handlers do nothing until then. Player
 * state comes back as "AUDIO_RECEIVER" broadcasts carrying an AudioPlayerState, which show or hide
 * the player card, the loading spinner, the seek bar and the remaining-time text. The pause and
 * resume handlers pass downloadId to PRDownloader.
 */
package com.lorrafen.android.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.cardview.widget.CardView;

import butterknife.ButterKnife;

import com.downloader.PRDownloader;
import com.lorrafen.android.R;
import com.lorrafen.android.modal.AudioPlayerState;
import com.lorrafen.android.modal.VideoModal;
import com.lorrafen.android.network.AppUrl;
import com.lorrafen.android.service.AudioPlayerService;
import com.lorrafen.android.util.Logger;

public class TestActivity extends BaseActivity {

    public AudioPlayerService mService;
    /**
     * Starts as playing; the play/pause icon is drawn from this flag alone.
     */
    boolean isPlaying = true;
    private boolean mBound = false;
    private String shareableLink;
    /**
     * Id handed to PRDownloader's pause and resume; both skip the call when it is -1.
     */
    int downloadId;
    private Intent intent;
    ImageView img_play;
    CardView player_layout;
    ProgressBar progressBar;
    TextView txt_timer;
    AppCompatSeekBar seekbar;

    @Override
    public void onStart() {
        super.onStart();
        // BIND_AUTO_CREATE creates the service if it is not running. The receiver registered here
        // picks up "AUDIO_RECEIVER" broadcasts.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        registerReceiver(receiver, new IntentFilter("AUDIO_RECEIVER"));
    }

    @Override
    protected void onStop() {
        // Unbinds before super.onStop, pairing with the bind in onStart so that each start/stop
        // cycle binds once.
        unbindService(mConnection);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test1);
        ButterKnife.bind(this);

        // The service intent is built here because onStart, which runs after onCreate, binds with
        // it.
        intent = new Intent(TestActivity.this, AudioPlayerService.class);
        img_play = findViewById(R.id.img_play);
        player_layout = findViewById(R.id.player_layout);
        progressBar = findViewById(R.id.progressBar);
        // The player card stays hidden until a broadcast carries a non-null state.
        player_layout.setVisibility(View.GONE);
        txt_timer = findViewById(R.id.txt_timer);
        seekbar = findViewById(R.id.seekbar);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only a drag seeks; the receiver's setProgress calls do not.
                if (fromUser)
                    mService.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        img_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local flag is flipped first and then sent to the service. The icon follows
                // this flag, not any state reported back by the service.
                // Does nothing until the service connection has delivered mService.
                if (mService == null)
                    return;
                isPlaying = !isPlaying;
                mService.playPause(isPlaying);
                updateUi();
            }
        });
        // The initial icon shows pause, matching isPlaying = true.
        isPlaying = true;
        updateUi();
    }

    /*
     * ServiceConnection: Callback for services binding, passed to bindService()
     * */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Cast the IBinder and get the AudioPlayerService instance
            AudioPlayerService.LocalBinder binder = (AudioPlayerService.LocalBinder) service;
            // mService stays set after onServiceDisconnected, which clears only mBound.
            mService = binder.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mBound = false;
        }
    };

    private void updateUi() {
        if (isPlaying) {
            img_play.setImageResource(R.drawable.ic_pause_ic);
        } else {
            img_play.setImageResource(R.drawable.ic_play_arrow);
        }
    }

    /**
     * A broadcast without a "data" state hides the player. With a state, a loading state shows
     * only the spinner; otherwise the seek bar takes the total as its max and the current position
     * as its progress.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AudioPlayerState playerState = (AudioPlayerState) intent.getSerializableExtra("data");
            if (playerState != null) {
                player_layout.setVisibility(View.VISIBLE);
                if (playerState.isLoading()) {
                    progressBar.setVisibility(View.VISIBLE);
                    txt_timer.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.GONE);
                    txt_timer.setVisibility(View.VISIBLE);
                    Logger.d("PlayerState", playerState.toString());
                    long currentDuration = playerState.getCurrentDuration();
                    long totalDuration = playerState.getTotalDuration();
                    seekbar.setMax((int) totalDuration);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Animated progress is available only from API 24 (N); older devices set
                        // it directly.
                        seekbar.setProgress((int) currentDuration, true);
                    } else {
                        seekbar.setProgress((int) currentDuration);
                    }
                    // The remaining amount is formatted as mm:ss and read as seconds, e.g. total
                    // 200 and current 65 give 135, that is 2 min 15 s, shown as "02:15". When the
                    // difference is zero or less, the timer keeps its previous text.
                    long diff = (int) (totalDuration - currentDuration);
                    if (diff > 0) {
                        long secondsRemaining = diff;
                        long minute = secondsRemaining / 60;
                        long second = secondsRemaining % 60;
                        String sec = second + "";
                        String min = minute + "";
                        // Single digits get a leading zero; 100 minutes or more print all their
                        // digits.
                        if (("" + second).length() == 1)
                            sec = "0" + second;
                        if (("" + minute).length() == 1)
                            min = "0" + minute;
                        String time = min + ":" + sec;
                        txt_timer.setText(time);
                    }
                }
            } else {
                player_layout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Plays a fixed sample file under AppUrl.SAMPLE_URL with a test title; does nothing before the
     * service has connected.
     */
    public void play(View view) {
        if (mService != null) {
            VideoModal modal = new VideoModal();
            modal.setLocalAudioPath(AppUrl.SAMPLE_URL + "2020/02/Kalimba.mp3");
            modal.setTitle("Title test");
            mService.playAudio(modal);
        }
    }

    /**
     * Pauses the PRDownloader download identified by downloadId; skipped when the id is -1.
     */
    public void pause(View view) {
        if (downloadId != -1)
            PRDownloader.pause(downloadId);
    }

    /**
     * Resumes the download identified by downloadId; skipped when the id is -1.
     */
    public void resume(View view) {
        if (downloadId != -1) {
            PRDownloader.resume(downloadId);
        }
    }

    public void download(View view) {

    }
}
