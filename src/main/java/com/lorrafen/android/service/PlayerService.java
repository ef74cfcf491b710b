/*
 * Runs audio or video playback inside a bound Android service. A client binds, reaches the service
 * through LocalBinder and calls setPlayerInstance with a URL. That call releases any earlier
 * ExoPlayer, builds a fresh one, picks a media source from keywords in the URL's last path
 * segment, starts playback and attaches a PlayerNotificationManager. Posting the notification
 * moves the service to the foreground, and cancelling it finishes the activity field, if non-null,
 * and stops the service. Teardown runs through releasePlayer on destroy and through release when
 * the task is removed, and both act on the shared currentPlayer and playerNotificationManager
 * fields.
 */
package com.lorrafen.android.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.lorrafen.android.R;
import com.lorrafen.android.activity.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class PlayerService extends Service {
    /**
     * Every onBind returns this same binder, so all clients reach one service instance.
     */
    private final IBinder mBinder = new LocalBinder();
    /**
     * The player that all playback, notification and teardown code works on. It is null before the
     * first setPlayerInstance and after releasePlayer.
     */
    private SimpleExoPlayer currentPlayer;

    private DataSource.Factory dataSourceFactory;
    private MediaSource mediaSource;
    /**
     * These player components are rebuilt on each setPlayerInstance and are only read while
     * building the player there.
     */
    private RenderersFactory renderersFactory;
    private BandwidthMeter bandwidthMeter;
    private ExoTrackSelection.Factory trackSelectionFactory;
    private TrackSelector trackSelector;
    private LoadControl loadControl;
    private ExtractorsFactory extractorsFactory;
    private SimpleExoPlayer player;
    /**
     * Replaced by a new manager on each start that reaches exoPlayerNotification. It stays null if
     * no playback was ever started, for example after a null URL.
     */
    PlayerNotificationManager playerNotificationManager;

    private final String streamUrl = "http://bbcwssc.ic.llnwd.net/stream/bbcwssc_mp1_ws-einws";

    /**
     * Overwritten by setPlayerInstance before startPlayer reads it, so this initial value lasts
     * only until the first call.
     */
    String url = "https://www.soundhelix.com/examples/mp3/SoundHelix-Song-1.mp3";
    /**
     * Set to the base context in onCreate. Used for the error toasts and the non-HTTP data source
     * in buildMediaSource.
     */
    Context context;
    /**
     * Finished when the notification is cancelled, but only if it is non-null.
     */
    BaseActivity activity;

    @Override
    public void onCreate() {
        super.onCreate();
        context=getBaseContext();
    }

    @Override
    public void onDestroy() {
        // Frees the ExoPlayer and detaches the notification manager when the service is destroyed.
        releasePlayer();
        super.onDestroy();
    }

    private void releasePlayer() {
        if (currentPlayer != null) {
            // Passing null makes the manager drop its notification and stop listening to the
            // player before the player is released. The null check covers a service whose playback
            // never got as far as creating a manager.
            if (playerNotificationManager != null){
                playerNotificationManager.setPlayer(null);
            }
            currentPlayer.release();
            // Clearing the field turns a second call into a no-op and lets other code see that no
            // player is live.
            currentPlayer = null;
        }
    }

    /**
     * Lets a client in the same process get this service object directly from the IBinder that
     * onBind returns.
     */
    public class LocalBinder extends Binder {
        public PlayerService getService() {
            return PlayerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Releases the last player, builds a new adaptive one and starts the given URL at once; a null
     * url leaves the new player idle.
     */
    public void setPlayerInstance(String url) {
        // Releasing first means repeated calls swap players instead of leaving the earlier one
        // running.
        releasePlayer();
        renderersFactory = new DefaultRenderersFactory(getApplicationContext());
        bandwidthMeter = new DefaultBandwidthMeter();
        trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        loadControl = new DefaultLoadControl();
        // The builder combines the renderers, track selector, load control and bandwidth meter
        // created just above.
        player = new SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector).setLoadControl(loadControl).setBandwidthMeter(bandwidthMeter).build();
        // Both fields refer to one instance, and later code only uses currentPlayer.
        currentPlayer = player;
        // Stored in the field because startPlayer reads the URL from there, not from a parameter.
        this.url = url;
        startPlayer();
    }

    private void startPlayer() {
        // A null URL skips everything, so the new player stays idle and no notification is
        // created.
        if (url != null) {
            if (currentPlayer != null) {
                // The source is null when buildMediaSource rejects the input. In that case prepare
                // is skipped, but play-when-ready is still set and the notification is still
                // posted.
                MediaSource mediaSource = buildMediaSource(url, null);
                if (mediaSource != null) {
                    currentPlayer.prepare(mediaSource);
                }
                currentPlayer.setPlayWhenReady(true);
                // Each start creates a new notification manager and overwrites the previous one in
                // the field.
                exoPlayerNotification(getBaseContext(), currentPlayer);
            }
        }
    }

    /**
     * Chooses a source type from the URL's last path segment, checked in order. An mp4 segment
     * without m3u8 becomes progressive, over HTTP when URLUtil accepts the URL and over the
     * default data source otherwise. Any m3u8 segment becomes HLS, then mp3 becomes progressive,
     * and anything else becomes DASH. mapReq entries become default request headers on the HTTP
     * branches other than DASH, and a null map adds none. Example: "track.mp3" fails the mp4 and
     * m3u8 checks and gets a progressive source.
     */
    private MediaSource buildMediaSource(String mediaUrl, HashMap<String, String> mapReq) {
        if (mediaUrl == null) {
            // A null URL shows a toast and returns no source, so the caller skips prepare.
            Toast.makeText(context, "Input Is Invalid.", Toast.LENGTH_SHORT).show();
            return null;
        } else {
            // Validity only decides which data source the two mp4 branches use. The later branches
            // ignore it.
            boolean isValidUrl = URLUtil.isValidUrl(mediaUrl);
            Uri uri = Uri.parse(mediaUrl);
            // A URI with no path segments, such as a bare host, has a null last segment and falls
            // to the failure toast below.
            if (uri != null && uri.getLastPathSegment() != null) {
                // This uses contains, not a suffix check; a segment with both keywords, like
                // "mp4_intro.m3u8", is played as HLS.
                if (isValidUrl && uri.getLastPathSegment().contains(PublicValues.KEY_MP4) && !uri.getLastPathSegment().contains(PublicValues.KEY_HLS)) {
                    DefaultHttpDataSourceFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory(PublicValues.KEY_USER_AGENT);
                    if (mapReq != null) {
                        for (Map.Entry<String, String> map_req : mapReq.entrySet()) {
                            httpDataSourceFactory.getDefaultRequestProperties().set(map_req.getKey(), map_req.getValue());
                        }
                    }
                    return new ProgressiveMediaSource.Factory(httpDataSourceFactory).createMediaSource(uri);
                } else if (!isValidUrl && uri.getLastPathSegment().contains(PublicValues.KEY_MP4) && !uri.getLastPathSegment().contains(PublicValues.KEY_HLS)) {
                    // An mp4 path that URLUtil rejects, such as a plain file path, is read through
                    // DefaultDataSourceFactory. That factory handles local and content URIs and
                    // gets no mapReq headers.
                    return new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(context, PublicValues.KEY_USER_AGENT)).createMediaSource(uri);
                } else if (uri.getLastPathSegment().contains(PublicValues.KEY_HLS)) {
                    DefaultHttpDataSourceFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory(PublicValues.KEY_USER_AGENT);
                    if (mapReq != null) {
                        for (Map.Entry<String, String> map_req : mapReq.entrySet()) {
                            httpDataSourceFactory.getDefaultRequestProperties().set(map_req.getKey(), map_req.getValue());
                        }
                    }
                    return new HlsMediaSource.Factory(httpDataSourceFactory).createMediaSource(uri);
                } else if (uri.getLastPathSegment().contains(PublicValues.KEY_MP3)) {
                    DefaultHttpDataSourceFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory(PublicValues.KEY_USER_AGENT);
                    if (mapReq != null) {
                        for (Map.Entry<String, String> map_req : mapReq.entrySet()) {
                            httpDataSourceFactory.getDefaultRequestProperties().set(map_req.getKey(), map_req.getValue());
                        }
                    }
                    return new ProgressiveMediaSource.Factory(httpDataSourceFactory).createMediaSource(uri);
                } else {
                    // A segment with none of the three keywords is treated as a DASH manifest.
                    // Chunk requests use their own user agent and bandwidth meter, separate from
                    // both the manifest factory and the player's meter.
                    DefaultDashChunkSource.Factory chunkSourceFactory = new DefaultDashChunkSource.Factory(
                            new DefaultHttpDataSourceFactory("ua", new DefaultBandwidthMeter()));
                    DefaultHttpDataSourceFactory manifestDataSourceFactory = new DefaultHttpDataSourceFactory(PublicValues.KEY_USER_AGENT);
                    return new DashMediaSource.Factory(chunkSourceFactory, manifestDataSourceFactory).createMediaSource(uri);
                }
            } else {
                Toast.makeText(context, "Uri Converter Failed, Input Is Invalid.", Toast.LENGTH_SHORT).show();
                return null;
            }
        }
    }

    /**
     * Builds a notification manager on the channel named by R.string.video_channel with
     * notification id 1. It fills the notification from fixed title and text strings plus a large
     * icon loaded over the network, then binds the manager to the given player last.
     */
    void exoPlayerNotification(Context context, SimpleExoPlayer player) {
        playerNotificationManager = PlayerNotificationManager.createWithNotificationChannel(context,
                getString(R.string.video_channel),
                R.string.app_name, R.string.app_name, 1,
                new PlayerNotificationManager.MediaDescriptionAdapter() {

                    @Override
                    public String getCurrentContentTitle(Player player) {
                        return "Title";
                    }

                    @Override
                    public PendingIntent createCurrentContentIntent(Player player) {
                        // The tap action sends a broadcast with a custom action and a "data"
                        // extra. Request code 0 with FLAG_UPDATE_CURRENT makes every rebuild reuse
                        // one PendingIntent and refresh its extras.
                        Intent notificationIntent = new Intent("MINDHOUSE");
                        notificationIntent.putExtra("data", "modal");
                        return PendingIntent.getBroadcast(getBaseContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }

                    @Override
                    public String getCurrentContentText(Player player) {
                        return "Creator";
                    }

                    @Override
                    public Bitmap getCurrentLargeIcon(Player player, final PlayerNotificationManager.BitmapCallback callback) {
                        // The icon loads asynchronously. Returning null lets the notification show
                        // without it at first, and callback.onBitmap updates the notification once
                        // Glide delivers the bitmap.
                        Glide.with(getBaseContext()).asBitmap()
                                .load("https://asia.olympus-imaging.com/content/000107506.jpg")
                                .into(new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@androidx.annotation.NonNull Bitmap resource, @androidx.annotation.Nullable Transition<? super Bitmap> transition) {
                                        callback.onBitmap(resource);
                                    }

                                    @Override
                                    public void onLoadCleared(@androidx.annotation.Nullable Drawable placeholder) {

                                    }
                                });
                        return null;
                    }

                    @Override
                    public String getCurrentSubText(Player player) {
                        return "Title";
                    }
                }, new PlayerNotificationManager.NotificationListener() {
            @Override
            public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {
                if (activity != null) {
                    activity.finish();
                }
                stopSelf();
            }

            @Override
            public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {
                // Each posted notification, including updates, calls startForeground with the same
                // id, which keeps the service in the foreground while the notification is shown.
                startForeground(notificationId, notification);
                playerNotificationManager.setColorized(true);
            }
        });
        // Next/previous actions are turned off, and the zero increments below remove fast-forward
        // and rewind. That leaves only play/pause and stop.
        playerNotificationManager.setUseNavigationActions(false);
        playerNotificationManager.setFastForwardIncrementMs(0);
        playerNotificationManager.setRewindIncrementMs(0);
        playerNotificationManager.setUseChronometer(true); // display the time elapsed since the media started
        playerNotificationManager.setPriority(NotificationCompat.PRIORITY_MAX);
        playerNotificationManager.setUsePlayPauseActions(true);
        playerNotificationManager.setUseStopAction(true);

        // The player is set after all configuration, so the first notification already uses these
        // settings.
        playerNotificationManager.setPlayer(player);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the app's task tears down playback and stops the service instead of leaving it
        // running.
        release();
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Releases the player, invalidates the notification and stops the service. Any exception in
     * these steps is swallowed, so the caller never sees a failure.
     */
    public void release() {
        try {
            if (currentPlayer != null) {
                currentPlayer.release();
            }
            if (playerNotificationManager != null) {
                playerNotificationManager.invalidate();
            }
            stopSelf();
        } catch (Exception e) {
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed. The start
        // intent itself is ignored.
        return START_STICKY;
    }

}
