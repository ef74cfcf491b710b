/*
 * A bound Android service that runs two jobs side by side: offline media downloads through
 * PRDownloader and local audio playback through ExoPlayer. Downloads are tracked in the static
 * downloadList map, keyed by content id and persisted through ObjectRW; each listener callback
 * updates the entry and broadcasts it on the "DOWNLOAD_RECEIVER" action. Playback starts with
 * playAudio, which stores the item and calls startPlayer to build a player and a media-style
 * notification. Progress reaches the UI as "AUDIO_RECEIVER" broadcasts, sent by a once-a-second
 * Handler loop. onDestroy and onTaskRemoved both pause and save every download and then release
 * the player.
 */
package com.lorrafen.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.lorrafen.android.R;
import com.lorrafen.android.activity.BaseActivity;
import com.lorrafen.android.database.AppData;
import com.lorrafen.android.database.OfflineVideoDatabase;
import com.lorrafen.android.modal.AudioPlayerState;
import com.lorrafen.android.modal.VideoModal;
import com.lorrafen.android.util.DownloadModal;
import com.lorrafen.android.util.DownloadState;
import com.lorrafen.android.util.Logger;
import com.lorrafen.android.util.NotificationUtils;
import com.lorrafen.android.util.ObjectRW;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Queue;

import org.json.JSONObject;

public class AudioPlayerService extends Service {

    /**
     * Single mutable state object that every "AUDIO_RECEIVER" broadcast carries; listeners and the
     * progress loop write into it before each send.
     */
    AudioPlayerState playerState;

    /**
     * Drive the progress loop; both are null whenever no loop is scheduled, and
     * addProgressListener uses that to avoid starting a second loop.
     */
    Handler handler;
    Runnable runnable;
    /**
     * Cleared by startPlayer so the total duration is read only once, on the first
     * ready-and-playing callback for each new item.
     */
    boolean isDurationSet;
    boolean isPlaying;

    /**
     * Id shared by the player notification, startForeground and the explicit cancel in
     * releasePlayer.
     */
    final int PLAYBACK_NOTIFICATION_ID =   0X2711;

    private SimpleExoPlayer player;
    private PlayerNotificationManager playerNotificationManager;
    private final IBinder mBinder;

    /**
     * The binder and playerState exist from construction, so a bound client can reach them before
     * onCreate finishes its setup.
     */
    public AudioPlayerService() {

        this.mBinder = new LocalBinder();
        playerState = new AudioPlayerState();
        this.isDurationSet = false;
        this.isPlaying = true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Loads the persisted download map before any client can call download, which relies on
        // downloadList being filled in.
        notificationUtils = new NotificationUtils(getBaseContext());
        objectRW = new ObjectRW(getBaseContext());
        downloadList = objectRW.readFile();
        Log.d("AudioPlayer", "onCreate");

    }

    ObjectRW objectRW;
    /**
     * Static, so the map survives service re-creation within the process; every entry is keyed by
     * the content id passed to download.
     */
    public static HashMap<String, DownloadModal> downloadList;

    /**
     * Returns a snapshot list of the map's values in HashMap order, which is unspecified; a null
     * map is replaced by an empty one, giving an empty list.
     */
    public ArrayList<DownloadModal> getDownloadList(){
        if(downloadList == null){
            downloadList = new HashMap<>();
        }
        ArrayList<DownloadModal> arr = new ArrayList<>();
        for(String s: downloadList.keySet()){
            arr.add(downloadList.get(s));
        }
        return arr;
    }

    /**
     * Forwards to PRDownloader by its own download id, not by content id; the registered pause
     * listener then updates state and saves.
     */
    public void pauseDownloading(int downloadId){
        Logger.d("pauseDownloading", String.valueOf(downloadId));
        PRDownloader.pause(downloadId);
    }

    public void cancelDownload(int id){
        PRDownloader.cancel(id);
    }

    /**
     * Only removes the tracking entry and persists the map; it does not cancel the transfer or
     * delete the downloaded file.
     */
    public ArrayList<DownloadModal> delete(String id){
        Log.d("DeleteBefore", "" + downloadList.size());

        if(downloadList != null) {
            downloadList.remove(id);
        }

        objectRW.saveFile(downloadList);
        return getDownloadList();
    }

    /**
     * Resumes a paused PRDownloader task; the start/resume listener then marks the entry PROGRESS
     * and broadcasts it.
     */
    public void playDownloading(int downloadId){
        PRDownloader.resume(downloadId);
    }
    Queue<DownloadModal> queue = new PriorityQueue<>();

    NotificationUtils notificationUtils;

    boolean isDownloading = false;

    /**
     * Starts or resumes a download after a free-space check: above 450 it proceeds silently, from
     * 301 to 450 it warns and proceeds, and at 300 or below it refuses; for example 400 gives the
     * "Low space" toast and still downloads.
     */
    public void download(String url, final String id, String title, boolean  isAudio){
        long availableSpace = BaseActivity.getAvailableSpace();
        if(availableSpace > 300){
            if(availableSpace <= 450){
                Toast.makeText(getBaseContext(), "Low space detected.", Toast.LENGTH_SHORT).show();
            }

            // an existing entry is resumed unless its retry has already been used up
            if(downloadList.containsKey(id) && !(downloadList.containsKey(id)&& downloadList.get(id).isRetryDone())){

                // Resumes with the PRDownloader id stored on the entry, so no new folder or file
                // is created.
                DownloadModal downloadModal = downloadList.get(id);
                if(downloadModal != null){
                    playDownloading(downloadModal.getDownloadId());
                }
            } else {
                // If LOGIN_DATA is missing or not JSON with an "id", the exception is swallowed
                // and the download proceeds with an empty user id.
                String userId = "";
                try {
                    String json_string = AppData.getString(getBaseContext(), "LOGIN_DATA");
                    JSONObject json_data = new JSONObject(json_string);
                    userId = json_data.getString("id");
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Drops the old entry, including one whose retry was used up, so a fresh entry
                // with a new folder and download id replaces it.
                downloadList.remove(id);

                DownloadModal download = new DownloadModal();
                download.setUrl(url);
                download.setTimestamp(System.currentTimeMillis());
                download.setUserId(userId);
                download.setTitle(title);
                download.setAudio(isAudio);
                download.setId(id);
                download.setState(DownloadState.WAITING);

                downloadList.put(id, download);
                Log.d("download", id);
                // Persists the WAITING entry before the transfer begins, so it is listed even if
                // the service dies before any callback.
                objectRW.saveFile(downloadList);
                startDownloading(download);
            }
        } else {
            Toast.makeText(getBaseContext(), "Not enough space available.", Toast.LENGTH_SHORT).show();

        }
    }



    /**
     * Builds a fresh target path and registers every PRDownloader callback; the modal is the same
     * object stored in downloadList, so each state change is visible in the map even where no put
     * or save follows.
     */
    private void startDownloading(final DownloadModal modal){
        // A random integer from 0 to 99999, passed through MD5, names a new folder under
        // filesDir/.data for each call.
        final String name = String.valueOf((int)(Math.random()*100000.0));
        String foldername = BaseActivity.MD5(name);
        File dir = new File(getFilesDir(), "/.data/" + foldername);
        dir.mkdirs();
        final String url = modal.getUrl();
        final String id = modal.getId();
        isDownloading = true;

        File f = new File(url);
        String fileName = f.getName();
        String newName = BaseActivity.MD5(fileName);
        Logger.d("Dir", dir.getAbsolutePath());
        Logger.d("newName", newName);
        final File fileOutput = new File(dir.getAbsolutePath(), newName);
        // The local path is set before the transfer starts, so it is saved with the WAITING entry
        // and later handed to OfflineVideoDatabase.
        modal.setLocalPath(fileOutput.getAbsolutePath());
        Logger.d("FilePath", fileOutput.getAbsolutePath());
        int downloadId = PRDownloader.download(url, dir.getAbsolutePath(), newName)
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                        // Broadcasts the PROGRESS state but does not save, so a restart before the
                        // next save still shows the earlier persisted state.
                        isDownloading = true;
                        modal.setState(DownloadState.PROGRESS);
                        downloadList.put(id, modal);
                        Intent intent = new Intent("DOWNLOAD_RECEIVER");
                        intent.putExtra("data", modal);
                        sendBroadcast(intent);
                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {
                        // Pausing is the one progress-type change that is persisted, so a paused
                        // entry can be resumed later by download.
                        isDownloading = false;
                        modal.setState(DownloadState.PAUSE);
                        downloadList.put(id, modal);
                        Intent intent = new Intent("DOWNLOAD_RECEIVER");
                        intent.putExtra("data", modal);
                        sendBroadcast(intent);
                        objectRW.saveFile(downloadList);
                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        // Marks the entry FAILED and broadcasts it without saving, so the stored
                        // copy keeps its previous state until the next save.
                        Intent intent = new Intent("DOWNLOAD_RECEIVER");
                        modal.setState(DownloadState.FAILED);
                        intent.putExtra("data", modal);
                        sendBroadcast(intent);
                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        isDownloading = true;
                        // Integer percentage: 250 of 1000 bytes gives 25; the value only updates
                        // the map and is neither broadcast nor saved here.
                        long progressPercent = progress.currentBytes * 100 / progress.totalBytes;
                        Logger.d("onProgress", String.valueOf((int)progressPercent));
                        modal.setState(DownloadState.PROGRESS);
                        modal.setProgress((int)progressPercent);
                        downloadList.put(id, modal);
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {

                        isDownloading = false;
                        // Registers the finished file's path under the content id so offline
                        // playback can locate it.
                        OfflineVideoDatabase.saveToList(getBaseContext(), id, modal.getLocalPath());
                        modal.setState(DownloadState.COMPLETED);
                        modal.setProgress(100);
                        downloadList.put(id, modal);
                        // The completion broadcast adds id, progress and state extras alongside
                        // the modal.
                        Intent intent = new Intent("DOWNLOAD_RECEIVER");
                        intent.putExtra("id", id);
                        intent.putExtra("progress", 100);
                        intent.putExtra("data", modal);
                        intent.putExtra("state", DownloadState.COMPLETED);
                        sendBroadcast(intent);
                        objectRW.saveFile(downloadList);
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        // Errors are recorded as PAUSE rather than FAILED, so the entry stays
                        // resumable.
                        modal.setState(DownloadState.PAUSE);
                        downloadList.put(id, modal);
                        Intent intent = new Intent("DOWNLOAD_RECEIVER");
                        intent.putExtra("id", id);
                        intent.putExtra("progress", modal.getProgress());
                        intent.putExtra("data", modal);
                        intent.putExtra("state", DownloadState.PAUSE);
                        sendBroadcast(intent);
                        Toast.makeText(getBaseContext(), "Something went wrong. Please try later.", Toast.LENGTH_SHORT).show();

                        // After the first error the retry flag is set, so the next download call
                        // for this id discards the entry and starts over instead of resuming.
                        if(!modal.isRetryDone()) {
                            modal.setRetryDone(true);
                        }

                        objectRW.saveFile(downloadList);
                    }
                });
        // The id is known only after start returns and is stored on the modal; pause, resume and
        // cancel all use it.
        modal.setDownloadId(downloadId);
        Logger.d("DownloadId", String.valueOf(downloadId));
    }


    @Override
    public void onDestroy() {
        // Downloads are paused and saved before the player is torn down.
        pauseAndSave();
        releasePlayer();
        super.onDestroy();
    }

    /**
     * Stops the progress loop, tells receivers playback is finished by sending null data, leaves
     * the foreground state and cancels the notification, then detaches and releases the player;
     * any exception during teardown is printed and ignored.
     */
    public void releasePlayer(){

        if(handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
            runnable = null;
            handler = null;
        }
        sendEvent(true);
        stopForeground(true);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
                .cancel(PLAYBACK_NOTIFICATION_ID);

        try{
            if(playerNotificationManager != null){
                playerNotificationManager.invalidate();
            }

            if(player != null){
                playerNotificationManager.setPlayer(null);
                player.release();
                player = null;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Clients bind through LocalBinder and call this service's methods directly in the same
        // process.
        return this.mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.d("AudioPlayer", "onStartCommand");

        // With START_NOT_STICKY the system does not recreate the service after killing it unless
        // start intents are pending.
        return START_NOT_STICKY;
    }
private VideoModal item;
    /**
     * The stored item is read later by startPlayer and by the notification adapter for its title,
     * text and image.
     */
    public void playAudio(VideoModal item){
        this.item = item;
        playerState.setTitle(item.getTitle());
        playerState.setImage(item.getImage());
        startPlayer();
    }

    /**
     * Gives bound clients direct access to this service instance.
     */
    public class LocalBinder extends Binder {
        public AudioPlayerService getService() {
            return AudioPlayerService.this;
        }
    }

    private MediaSource buildMediaSource(String url, HashMap<String, String> drmHeaders) {
        Context mContext = getBaseContext();
        if (url == null) {
            Toast.makeText(mContext, "Input Is Invalid.", Toast.LENGTH_SHORT).show();
            return null;
        } else {

            // the type of stream is indicated by the end of its URL
            // i.e. "file.mpd" for DASH, "file.m3u8" for HLS
            boolean isValidUrl = URLUtil.isValidUrl(url);
            Uri uri = Uri.parse(url);
            if (uri != null && uri.getLastPathSegment() != null) {
                // A valid web URL is fetched over HTTP with the supplied headers, while a non-URL
                // such as a local path uses DefaultDataSourceFactory, which also reads files and
                // content URIs.
                if (isValidUrl && uri.getLastPathSegment().contains("mp4")) {
                    DefaultHttpDataSourceFactory defaultHttpDataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer-codelab");
                    if (drmHeaders != null) {
                        for (Map.Entry<String, String> me : drmHeaders.entrySet())
                            defaultHttpDataSourceFactory.getDefaultRequestProperties().set(me.getKey(), me.getValue());
                    }
                    return new ProgressiveMediaSource.Factory(defaultHttpDataSourceFactory).createMediaSource(uri);
                } else if (!isValidUrl && uri.getLastPathSegment().contains("mp4")) {
                    return new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(mContext, "exoplayer-codelab")).createMediaSource(uri);
                } else if (uri.getLastPathSegment().contains("m3u8")) {
                    DefaultHttpDataSourceFactory defaultHttpDataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer-codelab");
                    if (drmHeaders != null) {
                        for (Map.Entry<String, String> me : drmHeaders.entrySet())
                            defaultHttpDataSourceFactory.getDefaultRequestProperties().set(me.getKey(), me.getValue());
                    }
                    return new HlsMediaSource.Factory(defaultHttpDataSourceFactory).createMediaSource(uri);
                }
                else if (uri.getLastPathSegment().contains("mp3")) {
                    DefaultHttpDataSourceFactory defaultHttpDataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer-codelab");
                    if (drmHeaders != null) {
                        for (Map.Entry<String, String> me : drmHeaders.entrySet())
                            defaultHttpDataSourceFactory.getDefaultRequestProperties().set(me.getKey(), me.getValue());
                    }
                    return new ProgressiveMediaSource.Factory(defaultHttpDataSourceFactory).createMediaSource(uri);
                }
                else {
                    // The fallback branch treats the URI as a DASH manifest; unlike the other HTTP
                    // branches it adds no extra request headers.
                    DefaultDashChunkSource.Factory dashChunkSourceFactory =
                            new DefaultDashChunkSource.Factory(
                                    new DefaultHttpDataSourceFactory("ua", new DefaultBandwidthMeter()));
                    DefaultHttpDataSourceFactory hf = new DefaultHttpDataSourceFactory("exoplayer-codelab");

                    return new DashMediaSource.Factory(dashChunkSourceFactory, hf).createMediaSource(uri);

                }
            } else {
                Toast.makeText(mContext, "Uri Converter Failed, Input Is Invalid.", Toast.LENGTH_SHORT).show();
                return null;
            }
        }
    }

    /**
     * Sends null when playback has finished, so receivers can tell the end of playback apart from
     * an ordinary state update.
     */
    private void sendEvent(boolean isFinished) {
        Intent intent = new Intent("AUDIO_RECEIVER");
        intent.putExtra("data", isFinished ? null : playerState);
        sendBroadcast(intent);

    }

    /**
     * Starts a self-rescheduling loop only when none exists: the first tick comes after 100 ms and
     * the rest every 1000 ms, each posting the position in whole seconds (65,400 ms becomes 65).
     * The no-argument Handler binds to the calling thread's looper.
     */
    private void addProgressListener() {
        if (handler == null) {
            handler = new Handler();
            runnable = () -> {
                Logger.d("addProgress", "addProgress");
                if (player != null) {
                    long currentDuration = player.getCurrentPosition() / 1000;

                    playerState.setCurrentDuration(currentDuration);
                    sendEvent(false);
                }
                // Reschedules even when the player is null, so the loop ends only through
                // removeCallback or releasePlayer.
                handler.postDelayed(runnable, 1000);
            };

            handler.postDelayed(runnable, 100);
        }
    }


    /**
     * Clearing handler and runnable lets the next addProgressListener call start a new loop.
     */
    private void removeCallback() {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
            handler = null;
            runnable = null;
        }
    }

    /**
     * The value is in seconds and converted to milliseconds, so 90 seeks to 90,000 ms.
     */
    public void seekTo(int value) {
        if (player != null) {
            player.seekTo(value*1000);
        }
    }
    /**
     * Pausing stops the progress loop; resuming does not restart it here, but the resulting
     * state-change callback calls addProgressListener, which does.
     */
    public void playPause(boolean isPlaying){
        if(player != null){
            player.setPlayWhenReady(isPlaying);
            if(!isPlaying){
                removeCallback();
            }
        }
    }

    /**
     * Tears down any previous player and loop, then plays the stored item's local audio path with
     * autoplay on. It also builds the notification manager, whose posted notification moves the
     * service into the foreground. playAudio must have set item first.
     */
    private void startPlayer() {
        isDurationSet = false;

        releasePlayer();
        removeCallback();

        player = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector(this)).build();

        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(this, Util.getUserAgent(this, getString(R.string.app_name)));
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory())
                .createMediaSource(Uri.parse(item.getLocalAudioPath()));

// Prepare the player with the source.
        player.prepare(mediaSource);

        // Called on every play/pause or playback-state change; each call restarts the progress
        // loop if it was stopped.
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady,
                                             int playbackState) {
                Logger.d("onPlayerStateChanged", "onPlayerStateChanged");
                addProgressListener();
                if(playWhenReady && playbackState == Player.STATE_READY){
                    playerState.setPlaying(true);
                    if(!isDurationSet){
                        // Duration is read in milliseconds and truncated to seconds, so 185,700 ms
                        // is stored as 185.
                        long durationInMillis = player.getDuration();
                        long duration = durationInMillis / 1000L;
                        playerState.setTotalDuration(duration);
                        playerState.setCurrentDuration(0);
                        isDurationSet = true;
                    }
                } else {
                    playerState.setPlaying(false);
                    sendEvent(false);
                    // not playing because playback is paused, ended, suppressed, or the player
                    // is buffering, stopped or failed. Check player.getPlaybackState,
                    // player.getPlayWhenReady, player.getPlaybackError and
                    // player.getPlaybackSuppressionReason for details.
                }
                switch (playbackState) {
                    case Player.STATE_IDLE:
                        // The player does not have any media to play.
                        Log.i("EventListenerState", "STATE_IDLE");

                        break;
                    case Player.STATE_BUFFERING:
                        // The player has to load data for the current position.
                        playerState.setLoading(true);
                        sendEvent(false);
                        break;
                    case Player.STATE_READY:
                        // The player can play the media from the current position.
                        playerState.setLoading(false);
                        sendEvent(false);
                        break;
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
            }
        });

        player.setPlayWhenReady(true);
        // Builds the notification on its own channel; its title and text come from the stored
        // item, so they change only when startPlayer runs again for a new item.
        playerNotificationManager =  PlayerNotificationManager
                .createWithNotificationChannel(this, "PLAYBACK_CHANNEL_ID", R.string.playback_channel_name, PLAYBACK_NOTIFICATION_ID, new PlayerNotificationManager.MediaDescriptionAdapter() {
                    @Override
                    public String getCurrentContentTitle(Player player) {
                        return item.getTitle();
                    }

                    @Nullable
                    @Override
                    public PendingIntent createCurrentContentIntent(Player player) {
                        // Tapping the notification sends a broadcast with the action "UPDAte"
                        // rather than opening an activity.
                        Intent intent = new Intent("UPDAte");
                        PendingIntent pendingIntent =
                                PendingIntent.getBroadcast(AudioPlayerService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        return pendingIntent;
                    }

                    @Nullable
                    @Override
                    public String getCurrentContentText(Player player) {
                        return item.getP_title();
                    }

                    @Nullable
                    @Override
                    public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
                        // The artwork loads asynchronously and is handed over through the
                        // callback; null is returned meanwhile, so the first notification has no
                        // large icon.
                        if(item.getImage() != null) {
                            Glide.with(getBaseContext())
                                    .asBitmap()
                                    .load(item.getImage())
                                    .into(new CustomTarget<Bitmap>() {
                                              @Override
                                              public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                  callback.onBitmap(resource);
                                              }
                                              @Override
                                              public void onLoadCleared(@Nullable Drawable placeholder) {
                                              }
                                          }
                                    );
                        }
                        return null;
                    }
                }, new PlayerNotificationManager.NotificationListener() {
            @Override
            public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {
                // Each posted notification promotes the service to the foreground under that
                // notification's id.
                startForeground(notificationId, notification);

            }

            @Override
            public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {
                // When the notification is dismissed or stopped, the player is released and the
                // service stops itself.
                releasePlayer();
                stopSelf();

            }
        });
        playerNotificationManager.setUseStopAction(true);
        playerNotificationManager.setPriority(NotificationCompat.PRIORITY_MAX);
        playerNotificationManager.setUseChronometer(true);
        playerNotificationManager.setPlayer(player);
    }


    /**
     * Every entry not yet COMPLETED is set to NONE with its retry flag set, so a later download
     * call starts it over instead of resuming. Every entry's id, including completed ones, is
     * passed to pause before the map is saved.
     */
    public void pauseAndSave(){
        Logger.d("pauseAndSave", "pauseAndSave");
        for(String s: downloadList.keySet()){
            DownloadModal modal = downloadList.get(s);
            if(modal != null){
                int id = modal.getDownloadId();

                if(modal.getState() != DownloadState.COMPLETED) {
                    modal.setState(DownloadState.NONE);
                    modal.setRetryDone(true);
                }
                pauseDownloading(id);
            }
        }
        objectRW.saveFile(downloadList);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Swiping the app away from recents runs the same pause-and-save and player release as
        // onDestroy.
        pauseAndSave();
        releasePlayer();
        super.onTaskRemoved(rootIntent);
    }
}
