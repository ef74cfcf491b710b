/*
 * Plays one file through ExoPlayer: a player built in onCreate is attached to the PlayerView,
 * given a progressive source for the file and started once ready, and released in onDestroy.
 */
package com.lorrafen.android.activity;

import android.net.Uri;
import android.os.Bundle;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.lorrafen.android.R;

import java.io.File;

/**
 * Plays a downloaded video from the local file given as extra "path".
 */
public class LocalExoPlayerVideoActivity extends BaseActivity {
    SimpleExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_exo_player_video);
        PlayerView playerView = findViewById(R.id.player_view);
        player = new SimpleExoPlayer.Builder(this).build();
        playerView.setPlayer(player);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getString(R.string.app_name)));
        // The "path" extra must be set; new File on a null path throws before playback starts.
        player.prepare(new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.fromFile(new File(getIntent().getStringExtra("path")))));
        player.setPlayWhenReady(true);
    }

    @Override
    protected void onDestroy() {
        // Releasing frees the player's decoders and other resources; the player cannot be used
        // afterwards.
        player.release();
        super.onDestroy();
    }
}
