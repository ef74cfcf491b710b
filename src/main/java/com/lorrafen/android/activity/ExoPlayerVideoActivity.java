/*
 * Plays one video from a list passed in the intent using ExoPlayer, and shows every item of that
 * list below the player. From that list the user can switch videos or, for paid items not yet
 * bought, open checkout. onCreate builds the player in initPlayer before calling playVideo,
 * because playback and all listeners use simpleExoPlayer. playVideo either plays the item's URL
 * directly or gathers quality tracks, from the item or from a Vimeo request, and hands them to
 * setMediaPlayback, which fills the quality menu and picks a starting track. startVideo is the
 * only method that prepares a media source, and it keeps the current playback position. The
 * fullscreen flag is shared by the fullscreen button, orientation changes and the back key.
 */
package com.lorrafen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.borjabravo.readmoretextview.ReadMoreTextView;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoFrameMetadataListener;
import com.google.android.material.snackbar.Snackbar;
import com.lorrafen.android.R;
import com.lorrafen.android.activity.checkout.CheckoutActivity;
import com.lorrafen.android.fragment.VideoTabFragment;
import com.lorrafen.android.modal.VideoModal;
import com.lorrafen.android.modal.VideoTrack;
import com.lorrafen.android.network.AppUrl;
import com.lorrafen.android.network.CmdFactory;
import com.lorrafen.android.util.Logger;
import com.lorrafen.android.util.PaymentType;
import com.lorrafen.android.util.exoplayer.ApiInterface;
import com.lorrafen.android.util.exoplayer.vimeo.Files;
import com.lorrafen.android.util.exoplayer.vimeo.Progressive;
import com.lorrafen.android.util.exoplayer.vimeo.VideoInfo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ExoPlayerVideoActivity extends BaseActivity {
    ProgressBar progressBar;
    /**
     * fullScreenButton toggles between setFullScreen and exitFullScreen; play_speed opens the
     * speed popup.
     */
    ImageButton fullScreenButton, play_speed;
    /**
     * Resized to fill the window in fullscreen and to a 250 dp high strip outside it.
     */
    FrameLayout playerContainer;
    /**
     * Opens the quality popup; it stays hidden until setMediaPlayback has tracks to offer.
     */
    ImageButton playerSettings;
    /**
     * Whether this screen is in fullscreen; each instance starts outside it.
     */
    boolean fullscreen;
    /**
     * Created once in initPlayer and reused for each video that is played.
     */
    SimpleExoPlayer simpleExoPlayer;
    /**
     * popup holds the quality items and popup_speed holds the playback rates.
     */
    private PopupMenu popup, popup_speed;
    /**
     * Videos from the intent extra "data"; position indexes the item that is playing and
     * highlighted.
     */
    ArrayList<VideoModal> list;
    int position = 0;
    /**
     * While this is true, an item with a non-null video URL is played from that URL, and the track
     * and Vimeo paths serve only the other items.
     */
    boolean directPlay=true;
    /**
     * Tracks of the current video, set by setMediaPlayback and searched by setMediaQuality.
     */
    List<VideoTrack> videoTracks;

    @BindView(R.id.below_layout)
    LinearLayout below_layout;
    @BindView(R.id.container)
    LinearLayout container;
    @BindView(R.id.txt_desc)
    ReadMoreTextView txt_desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exo_player_video);
        ButterKnife.bind(this);

        playerContainer = findViewById(R.id.player_container);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED); // enable hardware acceleration
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        list = (ArrayList<VideoModal>) getIntent().getSerializableExtra("data");
        // position defaults to 0 when the extra is absent, and it must be a valid index because
        // list.get(position) runs straight away.
        position = getIntent().getIntExtra("position", 0);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "Gotham-Book.otf");
        txt_desc.setTypeface(typeface);
        setDesc();

        initPlayer(); // Init Player controller
        playVideo(list.get(position)); // Play video from the URL
        setBelowLayout();
        below_layout.setVisibility(View.VISIBLE);

        // The player held by VideoTabFragment's static service is released, which leaves this
        // activity's player as the one that plays.
        if (VideoTabFragment.playerService != null)
            VideoTabFragment.playerService.releasePlayer();
    }

    @Override
    public void onServiceBounded() {
        // Once BaseActivity reports its service bound, this releases that service's player, just
        // as onCreate does with the fragment's service.
        super.onServiceBounded();
        if (mService != null)
            mService.releasePlayer();
    }

    private void setDesc() {
        txt_desc.setText(list.get(position).getPdf_description() + " ");
    }

    private void setBelowLayout() {
        // The whole list is rebuilt on each call, so the highlight moves to the current position
        // every time the video is switched.
        container.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int pos = 0; pos < list.size(); pos++) {
            VideoModal modal = list.get(pos);
            View view = inflater.inflate(R.layout.cell_live_session, container, false);
            LinearLayout parentLayout = view.findViewById(R.id.parent_layout);

            // Foreground drawables need API 23, so on older devices no cell is highlighted.
            if (position == pos) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    parentLayout.setForeground(_getDrawable(R.drawable.highlighed_video));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                parentLayout.setForeground(_getDrawable(R.drawable.empty));
            }

            // Only the string "1" marks a paid item or a bought one; any other value counts as
            // free or not bought.
            final boolean isPaidType = modal.getType().equals("1");
            final boolean isPurchased = modal.getUser_purchase_status().equals("1");

            ImageView img_arrow = view.findViewById(R.id.img_arrow);

            // The arrow marks a locked item, that is, one that is paid and not yet bought.
            if (isPaidType && !isPurchased)
                img_arrow.setVisibility(View.VISIBLE);
            else
                img_arrow.setVisibility(View.GONE);

            TextView txt_title = view.findViewById(R.id.txt_title);
            TextView txt_desc = view.findViewById(R.id.txt_desc);
            ImageView img_cover = view.findViewById(R.id.img_cover);
            CardView card_view = view.findViewById(R.id.cardView);

            // The tag stores this cell's index, which is read back on click to set position.
            card_view.setTag(pos);
            card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A locked item opens checkout for its category instead of playing.
                    if (isPaidType && !isPurchased) {
                        Intent intent = new Intent(mContext, CheckoutActivity.class);
                        intent.putExtra("payment_type", PaymentType.category);
                        intent.putExtra("id", modal.getCat_id());
                        mContext.startActivity(intent);
                    }else {
                        position = Integer.parseInt(v.getTag().toString());
                        // Seeking to 0 first means startVideo reads 0 as the resume position, so
                        // the new video starts from its beginning instead of the old video's time.
                        simpleExoPlayer.seekTo(0);

                        // position is updated before setDesc and setBelowLayout, which both read
                        // it. For example, tapping the third cell sets position 2, redraws the
                        // list with cell 2 highlighted and then plays item 2.
                        setDesc();
                        setBelowLayout();
                        playVideo(list.get(position));
                    }
                }
            });

            txt_title.setText(modal.getP_title());
            txt_desc.setText(modal.getPdf_description());

            // no_img is shown while the cover loads and stays if loading fails.
            Picasso.get().load(modal.getImage()).error(R.drawable.no_img).placeholder(R.drawable.no_img).into(img_cover);
            container.addView(view);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (simpleExoPlayer != null) {
            simpleExoPlayer.setPlayWhenReady(false);
        }
        simpleExoPlayer.stop();
        simpleExoPlayer.release();
        simpleExoPlayer = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // If initPlayer failed before the player was built, the exception is caught here and a
        // toast is shown in place of a crash.
        try {
            simpleExoPlayer.setPlayWhenReady(true);
        } catch (Exception e) {
            Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here and resuming in onResume ties playback to the activity being in the
        // foreground.
        simpleExoPlayer.setPlayWhenReady(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        simpleExoPlayer.setPlayWhenReady(true);
    }

    private void initPlayer() {
        // All setup runs in one try. An exception at any step is only logged and the later steps
        // don't run, which can leave the player, the popups or their listeners unset.
        try {
            fullScreenButton = findViewById(R.id.fullscreen_btn);
            fullScreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (fullscreen) {
                        exitFullScreen();
                    } else {
                        setFullScreen();
                    }
                }
            });
            fullScreenButton.setVisibility(View.VISIBLE);

            final PlayerView videoPlayer = findViewById(R.id.player_view);

            videoPlayer.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View view, DragEvent dragEvent) {
                    Toast.makeText(mActivity, "Drag" + dragEvent.toString(), Toast.LENGTH_SHORT).show();
                    return false;
                }
            });

            // Pinching switches how the video fills the view. A factor above 1.2 zooms to fill by
            // cropping, a factor below 0.9 fits the whole frame, and values in between change
            // nothing.
            final ScaleGestureDetector scaleGestureDetector =
                    new ScaleGestureDetector(
                            mActivity,
                            new ScaleGestureDetector.OnScaleGestureListener() {
                                @Override
                                public boolean onScale(ScaleGestureDetector detector) {
                                    if (detector.getScaleFactor() > 1.2) videoPlayer.setResizeMode(
                                            AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                                    );

                                    else if (detector.getScaleFactor() < 0.9) videoPlayer.setResizeMode(
                                            AspectRatioFrameLayout.RESIZE_MODE_FIT
                                    );

                                    // Returning false tells the detector not to reset, so the
                                    // factor is the total pinch since the gesture began. For
                                    // example, fingers spreading from 200 px to 250 px apart give
                                    // 1.25, which switches to zoom.
                                    return false;
                                }

                                @Override
                                public boolean onScaleBegin(ScaleGestureDetector detector) {
                                    // Returning true is needed for the detector to send onScale
                                    // for this gesture.
                                    return true;
                                }

                                @Override
                                public void onScaleEnd(ScaleGestureDetector detector) {
                                }
                            }
                    );

            videoPlayer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    scaleGestureDetector.onTouchEvent(event);
                    // The event is only observed; returning false lets PlayerView still handle it,
                    // for example taps that show its controls.
                    return false;
                }
            });


            simpleExoPlayer = new SimpleExoPlayer.Builder(this).build();
            videoPlayer.setPlayer(simpleExoPlayer);
            progressBar = findViewById(R.id.loader);


            playerSettings = findViewById(R.id.player_settings);
            // It stays hidden for videos played straight from a URL; setMediaPlayback shows it
            // once tracks exist.
            playerSettings.setVisibility(View.GONE);
            popup = new PopupMenu(this, playerSettings);
            popup.getMenuInflater()
                    .inflate(R.menu.video_settings, popup.getMenu());

            playerSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showMenu(view);
                }
            });


            play_speed = findViewById(R.id.play_speed);
            popup_speed = new PopupMenu(this, play_speed);
            popup_speed.getMenuInflater()
                    .inflate(R.menu.video_speed, popup_speed.getMenu());


            play_speed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup_speed.show();
                }
            });


            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    // Each quality item passes its title, which setMediaQuality compares with the
                    // track quality strings, so menu titles must match values such as "360p".
                    switch (item.getItemId()) {
                        case R.id.video_240:
                            setMediaQuality(item.getTitle().toString());
                            break;
                        case R.id.video_360:
                            setMediaQuality(item.getTitle().toString());
                            break;
                        case R.id.video_540:
                            setMediaQuality(item.getTitle().toString());
                            break;
                        case R.id.video_720:
                            setMediaQuality(item.getTitle().toString());
                            break;
                    }

                    item.setChecked(true);
                    return false;
                }
            });


            popup_speed.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    // The ids map to fixed rates: speed_1 is 0.75x, speed_2 is 1x, speed_3 is
                    // 1.5x, speed_4 is 2x and speed_5 is 1.25x, so the id order is not the rate
                    // order.
                    switch (item.getItemId()) {
                        case R.id.speed_1:
                            playSpeed(0.75f);
                            break;
                        case R.id.speed_2:
                            playSpeed(1.0f);
                            break;
                        case R.id.speed_3:
                            playSpeed(1.5f);
                            break;
                        case R.id.speed_4:
                            playSpeed(2.0f);
                            break;
                        case R.id.speed_5:
                            playSpeed(1.25f);
                            break;
                    }

                    item.setChecked(true);
                    return false;
                }
            });


            // The loader is shown while loading or buffering and hidden when loading stops or the
            // player becomes ready.
            simpleExoPlayer.addListener(new Player.EventListener() {
                @Override
                public void onLoadingChanged(boolean isLoading) {
                    if (isLoading) {
                        progressBar.setVisibility(View.VISIBLE);
                    } else {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    if (playbackState == Player.STATE_BUFFERING) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    if (playbackState == Player.STATE_READY) {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    // An error only shows a message suggesting another quality; playback is not
                    // retried.
                    Snackbar.make(findViewById(android.R.id.content), "Something went wrong. Please choose different quality.", Snackbar.LENGTH_LONG).show();
                }
            });

            simpleExoPlayer.setVideoFrameMetadataListener(new VideoFrameMetadataListener() {
                @Override
                public void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, Format format, @Nullable MediaFormat mediaFormat) {

                }
            });

            simpleExoPlayer.setPlayWhenReady(true);
        } catch (Exception e) {
            Log.d("error", "initPlayer: " + e.getLocalizedMessage());
        }
    }

    private void playSpeed(float speed) {
        // Only the speed is given, so the pitch stays at its normal value.
        PlaybackParameters param = new PlaybackParameters(speed);
        simpleExoPlayer.setPlaybackParameters(param);
    }

    /**
     * Needs videoTracks to have been set by setMediaPlayback. It takes the first track whose
     * quality string equals quality, and if none matches it falls back to the first track.
     */
    private void setMediaQuality(String quality) {
        Uri videoUri = null;
        for (VideoTrack track : videoTracks) {
            if (track.getQuality().equals(quality)) {
                videoUri = Uri.parse(track.getUrl());
                break;
            }
        }

        if (videoUri == null && videoTracks.size() > 0)
            videoUri = Uri.parse(videoTracks.get(0).getUrl());

        startVideo(videoUri);
    }

    /**
     * Switches the source but keeps the playback position: the position is read before stop and
     * applied to the newly prepared source. For example, at 42 s in 360p, choosing 720p prepares
     * the 720p URL and seeks to 42 s. Play stays off during the switch and is turned back on at
     * the end.
     */
    private void startVideo(Uri videoUri) {
        Logger.d("startvdieo", videoUri.toString());
        simpleExoPlayer.setPlayWhenReady(false);

        long resumePosition = simpleExoPlayer.getContentPosition();

        simpleExoPlayer.stop();

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, getString(R.string.app_name)));

        // A progressive source plays one media file from a URL; the user agent includes the app
        // name.
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(videoUri);

        simpleExoPlayer.prepare(mediaSource);
        simpleExoPlayer.seekTo(resumePosition);
        simpleExoPlayer.setPlayWhenReady(true);
    }

    /**
     * Chooses how to play an item: from its video URL directly, from its own track list when
     * external_link_status is 1 and that list is non-empty, or from tracks fetched from Vimeo
     * using the id taken from the URL. The track paths report failures with a toast; the direct
     * path only prints the stack trace.
     */
    private void playVideo(final VideoModal modal) {
        if (directPlay && modal.getVideo()!=null)
        {
            try {
                Uri videoUri = Uri.parse(modal.getVideo());
                startVideo(videoUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // When external_link_status is 1, getVideoTracks must not be null, because its size is
            // read.
            if (modal.getExternal_link_status()==1 && modal.getVideoTracks().size() > 0) {
                // show video track
                setMediaPlayback(modal.getVideoTracks());
            } else {
                // fetch video tracks from Vimeo
                String[] videoArray = modal.getVideo() == null ? new String[0] : modal.getVideo().split(AppUrl.VIMEO_URL);

                // The split must give exactly two parts, and the second is the video id. When the
                // URL starts with AppUrl.VIMEO_URL, the first part is "".
                if (videoArray.length == 2) {
                    // The id is everything after the AppUrl.VIMEO_URL prefix and is passed
                    // unchanged to the request.
                    String videoId = videoArray[1];

                    // A new Retrofit client is built for each request, and Gson maps the response
                    // into VideoInfo.
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl("https://player.vimeo.com/video/")
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();

                    ApiInterface retrofitInterface = retrofit.create(ApiInterface.class);

                    // enqueue runs the request off the main thread; on Android, Retrofit delivers
                    // the callbacks on the main thread, so they may update views.
                    Call<VideoInfo> call = retrofitInterface.getVideoInfo(CmdFactory.getVimeoHeader(), videoId);
                    call.enqueue(new Callback<VideoInfo>() {
                        @Override
                        public void onResponse(Call<VideoInfo> call, Response<VideoInfo> response) {
                            if (response.isSuccessful()) {
                                try {
                                    // A null anywhere in the body, request or files chain throws
                                    // here and is caught below as "Unable to play video!".
                                    Files files = response.body().getRequest().getFiles();
                                    if (files.getProgressive() != null) {
                                        List<Progressive> progressiveModals = files.getProgressive();

                                        List<VideoTrack> videoTracks = new ArrayList<>();
                                        // Each progressive entry becomes a VideoTrack of URL and
                                        // quality, kept in response order, so the first entry is
                                        // the fallback in setMediaQuality.
                                        for (int i = 0; i < progressiveModals.size(); i++)
                                            videoTracks.add(new VideoTrack(progressiveModals.get(i).getUrl(), progressiveModals.get(i).getQuality()));

                                        if (videoTracks.size()>0)
                                            setMediaPlayback(videoTracks);
                                        else
                                            Toast.makeText(mActivity, "Error: Unable to fetch video!", Toast.LENGTH_SHORT).show();
                                    } else
                                        Toast.makeText(mActivity, "Error: Unable to fetch video!", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    Toast.makeText(mActivity, "Unable to play video!", Toast.LENGTH_SHORT).show();
                                }
                            } else
                                Toast.makeText(mActivity, "Oops! Video not found.", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onFailure(Call<VideoInfo> call, Throwable t) {
                            // A network or parsing failure shows its message after the fixed text.
                            Toast.makeText(mActivity, "Oops! Something went wrong." + t.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    Toast.makeText(mActivity, "Oops! Video not found.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When the activity receives this, landscape enters fullscreen and portrait leaves it;
        // other orientation values change nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
            setFullScreen();
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
            exitFullScreen();
    }

    /**
     * Fills the window with the player, swaps the button icon, hides the list and forces
     * landscape. It sets the flag itself, so the flag is right whether the button or a rotation
     * started it.
     */
    private void setFullScreen() {
        playerContainer.setLayoutParams(
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                ));
        fullScreenButton.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.fullscreen_exit));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        fullscreen = true;
        below_layout.setVisibility(View.GONE);
    }

    private void exitFullScreen() {
        float density = getResources().getDisplayMetrics().density;
        // 250 dp is converted to pixels. At density 2.625 this gives 656.25, which the cast
        // truncates to 656.
        int pixels = (int) (250 * density);
        playerContainer.setLayoutParams(
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        pixels
                ));
        fullScreenButton.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.fullscreen_open));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Requesting portrait locks the orientation, just as setFullScreen locks landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        fullscreen = false;
        below_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the tracks for later quality switches and shows a menu item only for each of 720p,
     * 540p, 360p and 240p that the tracks offer. A track with any other quality gets no item but
     * can still be the first-track fallback.
     */
    private void setMediaPlayback(List<VideoTrack> tracks) {
        videoTracks = tracks;
        // The items of an earlier video's qualities are hidden first.
        for (int i = 0; i < popup.getMenu().size(); i++)
            popup.getMenu().getItem(i).setVisible(false);

        for (VideoTrack vTrack : tracks) {
            Logger.d("VideoTrack", vTrack.getQuality());
            if (vTrack.getQuality().equals("720p"))
                popup.getMenu().findItem(R.id.video_720).setVisible(true);
            else if (vTrack.getQuality().equals("540p"))
                popup.getMenu().findItem(R.id.video_540).setVisible(true);
            else if (vTrack.getQuality().equals("360p"))
                popup.getMenu().findItem(R.id.video_360).setVisible(true);
            else if (vTrack.getQuality().equals("240p"))
                popup.getMenu().findItem(R.id.video_240).setVisible(true);
        }

        playerSettings.setVisibility(View.VISIBLE);
        // Playback starts at 360p, or at the first track when no track is 360p.
        setMediaQuality("360p");
    }

    public void showMenu(View view) {
        popup.show();
    }

    @Override
    public void onBackPressed() {
        // Back leaves fullscreen first; only a back press outside fullscreen closes the activity.
        if (!fullscreen) {
            super.onBackPressed();
        } else
            exitFullScreen();
    }
}
