/*
 * Plays one video: a Vimeo-style live stream with chat and a viewer count, or, when there is no
 * live event, an on-demand video with a quality picker. onCreate builds the player and chat list,
 * then calls playVideo, whose callback picks a branch from the live-event status. A "pending" or
 * "active" status shows a start message and polls again every five seconds. A "started" status
 * plays the HLS stream, shows the Firebase-backed chat and adds this viewer to the attendance
 * counter. A null live event plays progressive tracks starting at 240p. Lifecycle callbacks keep
 * the player state and the attendance counter in step with the screen being visible.
 */
package com.lorrafen.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.DragEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoFrameMetadataListener;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lorrafen.android.R;
import com.lorrafen.android.adapter.MessageAdapter;
import com.lorrafen.android.database.AppData;
import com.lorrafen.android.fragment.VideoTabFragment;
import com.lorrafen.android.modal.VideoModal;
import com.lorrafen.android.modal.VideoTrack;
import com.lorrafen.android.modal.chat.Message;
import com.lorrafen.android.util.Logger;
import com.lorrafen.android.util.OnClick;
import com.lorrafen.android.util.VimeoApiUtil;
import com.lorrafen.android.util.VimeoResponse;
import com.lorrafen.android.util.exoplayer.vimeo.Files;
import com.lorrafen.android.util.exoplayer.vimeo.LiveEvent;
import com.lorrafen.android.util.exoplayer.vimeo.Progressive;
import com.lorrafen.android.util.exoplayer.vimeo.VideoInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LiveExoPlayerVideoActivity extends BaseActivity implements OnClick {
    /**
     * Shared across playVideo, startVideo and the lifecycle callbacks. It is null if initPlayer
     * threw before building it, because initPlayer swallows its exceptions.
     */
    PlayerView videoPlayer;
    SimpleExoPlayer simpleExoPlayer;
    ProgressBar progressBar;
    /**
     * playerSettings opens the quality menu and play_speed opens the speed menu; both stay hidden
     * until a progressive video is set up. fullScreen and img_full_screen both toggle full screen
     * through the same flag.
     */
    ImageButton playerSettings, play_speed, fullScreen, img_full_screen;
    TextView txt_live_count;
    private PopupMenu popup;
    private PopupMenu popup_speed;

    FrameLayout playerContainer;
    LinearLayout below_layout, live_count_layout;
    /**
     * True while in full-screen landscape; read by both toggle buttons and by onBackPressed.
     */
    boolean fullscreen;
    /**
     * Progressive tracks from the last on-demand response; setMediaQuality needs this set by
     * setMediaPlayback first.
     */
    List<VideoTrack> videoTracks;

    @BindView(R.id.ed_msg)
    EditText ed_msg;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.txt_msg)
    TextView txt_msg;

    MessageAdapter adapter;

    // Offset added to the displayed live viewer count
    int randomInt;

    /**
     * Holds the single pending five-second re-check posted by videoStreamCheckApi; both are null
     * when no re-check is queued.
     */
    Handler handler;
    Runnable runnable;
    VideoModal modal;
    ArrayList<VideoModal> list;

    private DatabaseReference mDatabase;
    /**
     * Firebase top-level node names; each video's data lives one level below under the video id,
     * as "live-messages/<id>/<key>" and "live-attendence/<id>".
     */
    final String MSG_DATABASE_NAME = "live-messages";
    final String COUNT_DATABASE_NAME = "live-attendence";
    int position = 0;

    /**
     * Draws a whole number between the two bounds in either order. Math.random() is below 1 and
     * the cast truncates, so the upper bound is never reached: for 50 and 80, 50 + 0.999 * 30 =
     * 79.97 becomes 79, so the result is 50 to 79.
     */
    public int randomIntBetween(double min, double max) {
        double x = Math.min(min, max);
        double y = Math.max(min, max);
        return (int) (x + Math.random() * (y - x));
    }

    ArrayList<Message> messageArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_exo_player_video);
        ButterKnife.bind(this);

        playerContainer = findViewById(R.id.player_container);
        below_layout = findViewById(R.id.below_layout);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        // Drawn once per activity instance, so the offset stays fixed while the screen is open and
        // changes on each new launch.
        randomInt = randomIntBetween(50, 80);

        position = getIntent().getIntExtra("position", 0);



        initPlayer();
        // The intent must carry a serialized VideoModal; its id keys every database path and its
        // video value is what playVideo looks up.
        modal = (VideoModal) getIntent().getSerializableExtra("modal");
        playVideo(modal.getVideo());


        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        // Anchors the list at the bottom so the latest chat messages are visible as they are
        // appended.
        layoutManager.setStackFromEnd(true);
        adapter = new MessageAdapter(mContext, messageArrayList);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Routes item clicks from the adapter to click(int), which offers the report option.
        adapter.addListener(this);
        initDatabase();

        // The fragment's static service is released here; onServiceBounded does the same for the
        // service bound through BaseActivity.
        if (VideoTabFragment.playerService != null) {
            VideoTabFragment.playerService.releasePlayer();
        }
    }

    @Override
    public void onServiceBounded() {
        super.onServiceBounded();
        if (mService != null) {
            mService.releasePlayer();
        }
    }

    /**
     * Last attendance count read from the database, without the display offset;
     * updateOnlineOfflineStatus falls back to it when the node is empty.
     */
    long currentlyOnline = 0;
    // Whether this viewer is counted in the live attendance now.
    boolean countedOnline = false;
    /**
     * Kept so onDestroy can detach the same listener instances from their database paths.
     */
    ChildEventListener messageListener;
    ValueEventListener countListener;

    private void initDatabase() {

        mDatabase = FirebaseDatabase.getInstance().getReference();

        mDatabase.child(MSG_DATABASE_NAME).child(modal.getId()).addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });

        // Firebase calls onChildAdded once for each message already stored and then once for each
        // new one, so this one listener both loads the history and streams new messages.
        messageListener = mDatabase.child(MSG_DATABASE_NAME).child(modal.getId()).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                Message message = dataSnapshot.getValue(Message.class);
                // Messages are appended in the order Firebase reports them, and the whole list is
                // handed back to the adapter before each refresh.
                messageArrayList.add(message);
                adapter.addList(messageArrayList);
                adapter.notifyDataSetChanged();
                Log.d("onChildAdded,", "onChildAdded");
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
                // Edits such as a report rewrite a message in place. The local copy is matched by
                // timestamp rather than key, and only the first match is replaced. With no match
                // the list stays as it was but is still refreshed.
                Message post = dataSnapshot.getValue(Message.class);
                if(post!=null){
                    Log.d("onChildChanged,", "onChildChanged::"+post.getTimestamp());
                    for (int i = 0; i < messageArrayList.size(); i++) {
                        Message m = messageArrayList.get(i);
                        long ts = m.getTimestamp();
                        if (ts == post.getTimestamp()) {
                            Log.d("Timestamp", ts + "");
                            messageArrayList.set(i, post);
                            break;
                        }
                    }

                    adapter.addList(messageArrayList);
                    adapter.notifyDataSetChanged();
                    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                Log.d("onChildRemoved,", "onChildRemoved");
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        // Count Database
        mDatabase.child(COUNT_DATABASE_NAME).child(modal.getId()).addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });


        // Fires once with the current value and again on every change. It only displays the count;
        // writes happen in updateOnlineOfflineStatus. Example: stored 12 with offset 63 shows 75.
        countListener = mDatabase.child(COUNT_DATABASE_NAME).child(modal.getId()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    // The value is cast to Long, so the node is expected to hold a whole number;
                    // when the node is empty the previous local value is shown again.
                    currentlyOnline = (Long) dataSnapshot.getValue();
                }
                txt_live_count.setText(String.valueOf(currentlyOnline + randomInt));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

    }

    /**
     * Adds or removes this viewer from the attendance node by a read, then a write of the value
     * plus or minus one. The flag is set before the read finishes, so onPause and onResume see the
     * new state at once and don't count the same viewer twice.
     */
    private void updateOnlineOfflineStatus(boolean goingOffline) {
        countedOnline = !goingOffline;
        mDatabase.child(COUNT_DATABASE_NAME).child(modal.getId()).addListenerForSingleValueEvent(
                new ValueEventListener() {

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot == null || dataSnapshot.getValue() == null) {
                            // With nothing stored, the local count is adjusted instead: a local 0
                            // plus one gives 1.
                            currentlyOnline = goingOffline ? currentlyOnline - 1 : currentlyOnline + 1;
                        } else {
                            currentlyOnline = (Long) dataSnapshot.getValue();
                            currentlyOnline = goingOffline ? currentlyOnline - 1 : currentlyOnline + 1;
                        }

                        // Clamps at zero: stored 0 and going offline gives -1, which is written
                        // back as 0.
                        if (currentlyOnline < 0) {
                            currentlyOnline = 0;
                        }
                        dataSnapshot.getRef().setValue(currentlyOnline);
                        txt_live_count.setText(String.valueOf(currentlyOnline + randomInt));
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });

    }

    /**
     * Bound by ButterKnife to the send button; blank or whitespace-only text is dropped and the
     * input is cleared only after a send.
     */
    @butterknife.OnClick(R.id.img_send_msg)
    public void onClick(View view) {
        if (view.getId() == R.id.img_send_msg) {
            String msg = ed_msg.getText().toString().trim();
            if (!msg.isEmpty()) {
                writeNewMessage(msg);
                ed_msg.setText("");
            }
        }
    }

    /**
     * Overwrites the whole message node at its stored key with the message's current fields, so
     * the change reaches every viewer through onChildChanged.
     */
    private void reportMessageUpdate(Message message) {

        Map<String, Object> postValues = message.toMap();
        String key = message.getKey();
        Map<String, Object> childUpdates = new HashMap<>();
        childUpdates.put("/" + MSG_DATABASE_NAME + "/" + modal.getId() + "/" + key, postValues);
        mDatabase.updateChildren(childUpdates);
    }

    /**
     * Builds a chat message from the stored login JSON and writes it under a fresh key. If the
     * JSON is missing or lacks a field, the name and mobile that were not read stay empty strings,
     * and the message is still sent.
     */
    private void writeNewMessage(String msg) {
        String mobile = "";
        String name = "";
        try {

            String user = AppData.getString(mContext, "LOGIN_DATA");
            JSONObject object = new JSONObject(user);
            name = object.getString("name");
            mobile = object.getString("mobile");

        } catch (Exception e) {
            e.printStackTrace();
        }
        Calendar c = Calendar.getInstance();
        // push().getKey() makes a unique key on the device without writing anything; the key is
        // saved in the message so a later report can rewrite the same node.
        String key = mDatabase.child("/" + MSG_DATABASE_NAME + "/" + modal.getId()).push().getKey();
        Message message = new Message();
        message.setMessage(msg);
        message.setType("1");
        message.setStatus("1");
        message.setMobile(mobile);
        message.setKey(key);
        message.setName(name);
        // Milliseconds since the epoch; onChildChanged relies on this value to find the local copy
        // of the message.
        message.setTimestamp(c.getTime().getTime());

        Map<String, Object> postValues = message.toMap();

        Map<String, Object> childUpdates = new HashMap<>();
        childUpdates.put("/" + MSG_DATABASE_NAME + "/" + modal.getId() + "/" + key, postValues);
        mDatabase.updateChildren(childUpdates);

    }

    @Override
    protected void onDestroy() {
        // The pending status re-check is cancelled first so it cannot call playVideo after the
        // player has been released below.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
            handler = null;
            runnable = null;
        }
        // Detaching both listeners stops database callbacks from touching this activity's views
        // after it is gone.
        mDatabase.child(MSG_DATABASE_NAME).child(modal.getId()).removeEventListener(messageListener);
        mDatabase.child(COUNT_DATABASE_NAME).child(modal.getId()).removeEventListener(countListener);
        super.onDestroy();
        simpleExoPlayer.stop();
        simpleExoPlayer.release();
        simpleExoPlayer = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The catch turns any exception, such as a null player left by a failed initPlayer, into a
        // short toast.
        try {
            simpleExoPlayer.setPlayWhenReady(true);
        } catch (Exception e) {
            Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            simpleExoPlayer.setPlayWhenReady(false);
        } catch (Exception e) {
            Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes this viewer from the attendance count only if it had been counted.
        if (countedOnline)
            updateOnlineOfflineStatus(true);
        simpleExoPlayer.setPlayWhenReady(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-counts the viewer only when the last known status is "started". On the first resume
        // the status is still null, so the first count comes from the "started" branch of
        // playVideo.
        if (!countedOnline && "started".equals(streamStatus))
            updateOnlineOfflineStatus(false);
        simpleExoPlayer.setPlayWhenReady(true);
    }

    /**
     * Builds the player and all controls before any media is known. Chat, live count, the
     * full-screen image button, quality and speed controls start hidden and are revealed by
     * playVideo and setMediaQuality according to the kind of video. Any exception is only logged,
     * which can leave later fields null.
     */
    private void initPlayer() {
        try {
            below_layout.setVisibility(View.GONE);
            fullScreen = findViewById(R.id.fullscreen_btn);
            txt_live_count = findViewById(R.id.txt_live_count);
            img_full_screen = findViewById(R.id.img_full_screen);
            live_count_layout = findViewById(R.id.live_count_layout);
            fullScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fullscreen)
                        exitFullScreen();
                    else
                        setFullScreen();
                }
            });

            img_full_screen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fullscreen)
                        exitFullScreen();
                    else
                        setFullScreen();
                }
            });

            img_full_screen.setVisibility(View.GONE);
            live_count_layout.setVisibility(View.GONE);
            fullScreen.setVisibility(View.VISIBLE);
            videoPlayer = findViewById(R.id.player_view);
            videoPlayer.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View v, DragEvent event) {
                    Toast.makeText(mActivity, "Drag" + event.toString(), Toast.LENGTH_SHORT).show();
                    return false;
                }
            });

            // Pinch gestures switch how the video fills the view: beyond 1.2 it crops to fill
            // (zoom), below 0.9 it fits inside, and in between it keeps the current mode. onScale
            // returns false, so the detector keeps measuring from the start of the pinch; pinching
            // out to 1.3 in small steps still crosses 1.2.
            final ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(mActivity, new ScaleGestureDetector.OnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    if (detector.getScaleFactor() > 1.2) {
                        videoPlayer.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                    } else if (detector.getScaleFactor() < 0.9) {
                        videoPlayer.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                    }

                    return false;
                }

                @Override
                public boolean onScaleBegin(ScaleGestureDetector detector) {

                    return true;
                }

                @Override
                public void onScaleEnd(ScaleGestureDetector detector) {

                }
            });

            videoPlayer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent ev) {
                    // Returning false lets the PlayerView handle the same touch as well, so taps
                    // still work on its controller.
                    scaleGestureDetector.onTouchEvent(ev);
                    return false;
                }
            });
            simpleExoPlayer = new SimpleExoPlayer.Builder(this).build();
            videoPlayer.setPlayer(simpleExoPlayer);
            progressBar = findViewById(R.id.loader);
            playerSettings = findViewById(R.id.player_settings);
            playerSettings.setVisibility(View.GONE);
            popup = new PopupMenu(this, playerSettings);
            //inflating menu from xml resource
            popup.getMenuInflater().inflate(R.menu.video_settings, popup.getMenu());


            playerSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMenu(v);
                }
            });

            play_speed = findViewById(R.id.play_speed);
            popup_speed = new PopupMenu(this, play_speed);
            //inflating menu from xml resource
            popup_speed.getMenuInflater().inflate(R.menu.video_speed, popup_speed.getMenu());

            play_speed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup_speed.show();
                }
            });


            // Each quality item passes its own title to setMediaQuality, so item titles must match
            // track quality strings such as "720p"; a title that matches nothing falls back to the
            // first track.
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {

                    switch (menuItem.getItemId()) {

                        case R.id.video_240: {
                            setMediaQuality(menuItem.getTitle().toString());
                        }
                        break;
                        case R.id.video_360: {
                            setMediaQuality(menuItem.getTitle().toString());
                        }
                        break;

                        case R.id.video_540: {
                            setMediaQuality(menuItem.getTitle().toString());
                        }
                        break;
                        case R.id.video_720: {
                            setMediaQuality(menuItem.getTitle().toString());
                        }
                    }

                    menuItem.setChecked(true);
                    return false;
                }
            });

            // Maps speed items to rates: speed_1 0.75, speed_2 1.0, speed_5 1.25, speed_3 1.5 and
            // speed_4 2.0.
            popup_speed.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {

                    switch (menuItem.getItemId()) {

                        case R.id.speed_1: {
                            playSpeed(0.75f);
                        }
                        break;
                        case R.id.speed_2: {
                            playSpeed(1.0f);
                        }
                        break;

                        case R.id.speed_3: {

                            playSpeed(1.5f);
                        }
                        break;
                        case R.id.speed_4: {

                            playSpeed(2.0f);
                        }
                        break;

                        case R.id.speed_5: {

                            playSpeed(1.25f);
                        }
                    }

                    menuItem.setChecked(true);
                    return false;
                }
            });

            play_speed.setVisibility(View.GONE);
            playerSettings.setVisibility(View.GONE);
            // The progress bar shows while loading or buffering and hides when loading stops or
            // playback becomes ready.
            simpleExoPlayer.addListener(new Player.EventListener() {
                @Override
                public void onLoadingChanged(boolean isLoading) {
                    if (isLoading)
                        progressBar.setVisibility(View.VISIBLE);
                    else
                        progressBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    if (playbackState == Player.STATE_BUFFERING)
                        progressBar.setVisibility(View.VISIBLE);
                    if (playbackState == Player.STATE_READY)
                        progressBar.setVisibility(View.INVISIBLE);
                }
            });
            simpleExoPlayer.setVideoFrameMetadataListener(new VideoFrameMetadataListener() {
                @Override
                public void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, Format format, MediaFormat mediaFormat) {

                }
            });
            // Nothing is prepared yet; this only makes playback begin as soon as startVideo
            // prepares a source.
            simpleExoPlayer.setPlayWhenReady(true);
        } catch (Exception e) {
            Log.d("error", "initPlayer: " + e.getLocalizedMessage());
        }
    }

    private void playSpeed(float speed) {
        PlaybackParameters param = new PlaybackParameters(speed);
        simpleExoPlayer.setPlaybackParameters(param);
    }

    /**
     * Reveals the on-demand controls and plays the track whose quality exactly equals the given
     * label. Example: "540p" with no 540p track plays the first track instead; on-demand position
     * is carried over by startVideo.
     */
    private void setMediaQuality(String quality) {
        playerSettings.setVisibility(View.VISIBLE);
        play_speed.setVisibility(View.VISIBLE);
        img_full_screen.setVisibility(View.GONE);
        live_count_layout.setVisibility(View.GONE);
        Uri url = null;
        for (VideoTrack track : videoTracks) {
            if (track.getQuality().equals(quality)) {
                url = Uri.parse(track.getUrl());
                break;
            }
        }

        if (url == null && videoTracks.size() > 0)
            url = Uri.parse(videoTracks.get(0).getUrl());
        startVideo(url, false);
    }

    /**
     * Swaps the media source while keeping position: the content position is read before stop, and
     * after prepare playback seeks back to it. Example: switching quality at 42 s resumes the new
     * track at 42000 ms. HLS hides the controller and shows the live count; progressive shows the
     * controller.
     */
    private void startVideo(Uri url, boolean isHls) {
        simpleExoPlayer.setPlayWhenReady(false);
        long lastProgress = simpleExoPlayer.getContentPosition();
        simpleExoPlayer.stop();
        DataSource.Factory factory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, getString(R.string.app_name)));
        BaseMediaSource mediaSource;
        if (isHls) {
            img_full_screen.setVisibility(View.VISIBLE);
            live_count_layout.setVisibility(View.VISIBLE);
            mediaSource = new HlsMediaSource.Factory(factory).createMediaSource(url);
            videoPlayer.setUseController(false);
        } else {
            live_count_layout.setVisibility(View.GONE);
            videoPlayer.setUseController(true);
            mediaSource = new ProgressiveMediaSource.Factory(factory, new DefaultExtractorsFactory())
                    .createMediaSource(url);
        }
        simpleExoPlayer.prepare(mediaSource);
        simpleExoPlayer.seekTo(lastProgress);
        simpleExoPlayer.setPlayWhenReady(true);
    }

    /**
     * Converts a timestamp like "yyyy-MM-ddTHH:mm:ss.SSSZ" into "dd-MM-yyyy". The Z is matched as
     * literal text, so the time is read in the device's default time zone. On a parse failure the
     * input is returned unchanged.
     */
    private String getDateFormatted(String d) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

        String finalDate = null;
        try {
            Date newDate = format.parse(d);

            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            finalDate = dateFormat.format(newDate);
            System.out.println(finalDate);

            return finalDate;
        } catch (Exception e) {
            e.printStackTrace();
            return d;
        }
    }
    /**
     * The last video value passed to playVideo, reused by the delayed re-check.
     */
    String streamUrl = "";
    /**
     * Schedules one re-check of the stream status after 5000 ms. The null check keeps at most one
     * re-check pending, and the runnable clears both fields before calling playVideo, so the next
     * waiting response can schedule the next one.
     */
    private void videoStreamCheckApi() {

        if (handler == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    runnable = null;
                    handler = null;
                    playVideo(streamUrl);
                }
            };

            handler = new Handler();
            handler.postDelayed(runnable, 5000);
        }
    }

    /**
     * Asks VimeoApiUtil for the video's info and picks one of four branches from the live event.
     * Any status other than the four handled ones only records the status and shows the
     * full-screen button. An error message from the lookup is shown as a long toast.
     */
    private void playVideo(String video_url) {
        streamUrl = video_url;
        VimeoApiUtil.getVimeoResponse(mActivity, false, video_url, new VimeoResponse() {
            @Override
            public void onResponse(VideoInfo videoInfo) {

                LiveEvent liveEvent = videoInfo.getVideo().getLiveEvent();
                if (liveEvent != null) {
                    // Recorded before branching, so onResume and exitFullScreen act on the latest
                    // status.
                    streamStatus = liveEvent.getStatus();
                }
                img_full_screen.setVisibility(View.VISIBLE);
                // Both "pending" and "active" are treated as not yet playable: the scheduled date
                // comes from the modal, and polling continues until another status arrives.
                if (liveEvent != null && (liveEvent.getStatus().equals("pending") || liveEvent.getStatus().equals("active"))) {
                    liveEvent.getIngest().getScheduled_start_time();
                    txt_msg.setText("Live session will start on " + modal.getLive_stream_date());
                    progressBar.setVisibility(View.GONE);
                    txt_msg.setVisibility(View.VISIBLE);

                    videoPlayer.setUseController(false);
                    videoStreamCheckApi();

                } else if (liveEvent != null && liveEvent.getStatus().equals("started")) {
                    // Each response with "started" adds this viewer to the count, and also sets
                    // the flag onPause checks.
                    updateOnlineOfflineStatus(false);
                    txt_msg.setVisibility(View.GONE);
                    String urlHls = videoInfo.getRequest().getFiles().getHls().getCdns().getFastly_live().getUrl();
                    Log.d("playingurl", urlHls);
                    Uri url = Uri.parse(urlHls);
                    startVideo(url, true);
                    videoPlayer.setUseController(false);
                    below_layout.setVisibility(View.VISIBLE);
                    Toast.makeText(mActivity, "Ask your question in chat.", Toast.LENGTH_SHORT).show();
                } else if (liveEvent != null && liveEvent.getStatus().equals("ended")) {
                    txt_msg.setText("Live session has been ended. Video will be available in an Hour.");
                    progressBar.setVisibility(View.GONE);
                    txt_msg.setVisibility(View.VISIBLE);

                    videoPlayer.setUseController(false);
                    below_layout.setVisibility(View.GONE);
                } else if (liveEvent == null) {
                    txt_msg.setVisibility(View.GONE);
                    below_layout.setVisibility(View.GONE);
                    Files files = videoInfo.getRequest().getFiles();
                    if (files.getProgressive() != null) {
                        List<Progressive> progressive = files.getProgressive();
                        List<VideoTrack> videoTrackList = new ArrayList<>();

                        for (int position = 0; position < progressive.size(); position++) {
                            VideoTrack videoTrack = new VideoTrack(progressive.get(position).getUrl(), progressive.get(position).getQuality());
                            videoTrackList.add(videoTrack);
                        }
                        if (videoTrackList.size() > 0) {
                            setMediaPlayback(videoTrackList);
                        } else
                            Toast.makeText(mActivity, "Error: Unable to fetch video!", Toast.LENGTH_SHORT).show();
                    }
                }
            }


            @Override
            public void onError(String error) {
                Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Keeps full screen in step with rotation: landscape enters it and portrait leaves it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullScreen();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            exitFullScreen();
        }
    }

    /**
     * Expands the player container to fill the screen, hides the window status bar and the chat
     * area, and locks landscape. The keyboard is hidden first so it does not overlap the video.
     */
    private void setFullScreen() {
        hideKeyBoard();
        playerContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        fullScreen.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.fullscreen_exit));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        fullscreen = true;
        below_layout.setVisibility(View.GONE);
    }

    /**
     * Restores a player height of 250 density-independent pixels: a density of 2.0 gives 500 px
     * and 3.0 gives 750 px. It then locks portrait again.
     */
    private void exitFullScreen() {
        final float scale = getResources().getDisplayMetrics().density;
        playerContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                (int) (scale * 250.0f)));
        fullScreen.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.fullscreen_open));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        fullscreen = false;

        // The chat area comes back for any known status except "ended"; on-demand videos keep a
        // null status, so their chat stays hidden.
        if (streamStatus == null || streamStatus.equals("ended")) {
            below_layout.setVisibility(View.GONE);

        } else {
            below_layout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Stores the tracks and reveals only the menu items for 720p, 540p, 360p and 240p; other
     * qualities are logged but get no menu item. Playback always starts at "240p", or at the first
     * track when there is no 240p track.
     */
    private void setMediaPlayback(List<VideoTrack> videoTracks) {
        this.videoTracks = videoTracks;
        for (VideoTrack track : videoTracks) {
            Logger.d("VideoTrack", track.getQuality());
            if (track.getQuality().equals("720p")) {
                popup.getMenu().findItem(R.id.video_720).setVisible(true);
            } else if (track.getQuality().equals("540p")) {
                popup.getMenu().findItem(R.id.video_540).setVisible(true);
            } else if (track.getQuality().equals("360p")) {
                popup.getMenu().findItem(R.id.video_360).setVisible(true);
            } else if (track.getQuality().equals("240p")) {
                popup.getMenu().findItem(R.id.video_240).setVisible(true);
            }
        }
        playerSettings.setVisibility(View.VISIBLE);
        setMediaQuality("240p");
    }

    // Shows the video quality menu
    public void showMenu(View view) {
        popup.show();
    }


    /**
     * When in full screen, the first back press only leaves it, and the next one closes the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (fullscreen) {
            exitFullScreen();
        } else
            super.onBackPressed();
    }

    /**
     * Last live-event status from playVideo; it stays null for on-demand videos and until the
     * first response arrives.
     */
    String streamStatus;

    /**
     * Called by the adapter with the index of the tapped message. Only users with the SPECIAL_USER
     * flag get the one-item dialog; choosing it sets the message status to "-1" and rewrites that
     * message in the database.
     */
    @Override
    public void click(int position) {
        if (AppData.getBoolean(mContext, "SPECIAL_USER")) {

            final String[] items = new String[]{"Report Comment"};
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    dialog.dismiss();
                    Message message = messageArrayList.get(position);
                    message.setStatus("-1");
                    reportMessageUpdate(message);
                }
            });
            builder.show();

        }
    }

}
