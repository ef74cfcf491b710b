/*
 * Shows the video items of one subject in a swipe-to-refresh list and lets the user download their
 * video or audio and play downloaded audio through the host activity's player service. Data flows
 * from getTabData through sendDataOnServer and manageResponse into setAdapter, which merges local
 * download records via syncWithOfflineFile and then asks updateBadge to copy live download states
 * from the service. Three broadcast receivers registered in onCreate drive the mini audio player,
 * rebuild the list when a download completes or fails, and reload from the server. The fields
 * list, adapter and the handler/runnable pair are shared by these paths, and click callbacks index
 * into list by adapter position.
 */
package com.lorrafen.android.fragment;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.lorrafen.android.R;
import com.lorrafen.android.activity.BaseActivity;
import com.lorrafen.android.activity.CategorySubjectDetailActivity;
import com.lorrafen.android.adapter.VideoTabAdapter;
import com.lorrafen.android.database.AppData;
import com.lorrafen.android.database.OfflineVideoDatabase;
import com.lorrafen.android.modal.AudioPlayerState;
import com.lorrafen.android.modal.SubjectModal;
import com.lorrafen.android.modal.VideoModal;
import com.lorrafen.android.modal.VideoTrack;
import com.lorrafen.android.network.AppUrl;
import com.lorrafen.android.network.CmdFactory;
import com.lorrafen.android.service.AudioPlayerService;
import com.lorrafen.android.util.AudioListener;
import com.lorrafen.android.util.CircleAnimationUtil;
import com.lorrafen.android.util.DownloadListener;
import com.lorrafen.android.util.DownloadModal;
import com.lorrafen.android.util.DownloadState;
import com.lorrafen.android.util.Logger;
import com.lorrafen.android.util.VimeoApiUtil;
import com.lorrafen.android.util.VimeoResponse;
import com.lorrafen.android.util.YesNoCallback;
import com.lorrafen.android.util.exoplayer.ApiInterface;
import com.lorrafen.android.util.exoplayer.vimeo.Files;
import com.lorrafen.android.util.exoplayer.vimeo.Progressive;
import com.lorrafen.android.util.exoplayer.vimeo.VideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import sg.syonokhttplibrary.ConnectionDetector;
import sg.syonokhttplibrary.ResponseListener;
import sg.syonokhttplibrary.WebServiceExecutor;

/**
 * The host must be a CategorySubjectDetailActivity and the arguments must carry a SubjectModal
 * under "data"; the adapter reports download, pause/resume, item and audio clicks back here
 * through the DownloadListener and AudioListener callbacks.
 */
public class VideoTabFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, DownloadListener, AudioListener {
    /**
     * Request code passed with the content request; onResponse routes only this code to
     * manageResponse.
     */
    final int VIDEO_REQ = 101;
    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout swipe_layout;

    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    @BindView(R.id.txt_no_data)
    TextView txt_no_data;
    @BindView(R.id.progress_bar)
    ProgressBar progress_bar;
    @BindView(R.id.txt_instruction_video)
    TextView txt_instruction_video;
    /**
     * Items currently bound to the adapter, replaced only by setAdapter; click callbacks look
     * items up here by adapter position.
     */
    List<VideoModal> list;
    /**
     * Download badge in the activity layout, looked up again on each use because it belongs to the
     * activity, not to this fragment's view.
     */
    TextView txt_download;
    CategorySubjectDetailActivity mActivity;
    SubjectModal modal;
    VideoTabAdapter adapter;
    /**
     * View that makeFlyAnimation moves onto the download badge and hides when the animation ends.
     */
    public static View flyImageView;

    CardView player_layout;
    AppCompatSeekBar seekbar;
    ImageView img_play;
    ImageView img_close_audio;
    ProgressBar progressBar;
    TextView txt_timer;
    /**
     * When handler and runnable are both non-null, a delayed list rebuild counts as pending and
     * updateAdapter schedules no other; downloadReceiver clears both.
     */
    Handler handler;
    Runnable runnable;
    /**
     * Desired playback state sent to the service by the play button; true shows the pause icon.
     */
    boolean isPlaying = true;
    /**
     * Copy of the activity's service reference, refreshed in every onResume.
     */
    public static AudioPlayerService playerService;
    /**
     * While true, player broadcasts leave the seek bar position alone so a user's drag is not
     * overwritten.
     */
    boolean isSeekBarTouching = false;
    /**
     * Mini player updates from "AUDIO_RECEIVER" broadcasts: a null state hides the player, a
     * loading state shows the spinner, otherwise the seek bar and remaining-time text are updated.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AudioPlayerState state = (AudioPlayerState) intent.getSerializableExtra("data");
            if (state != null) {
                player_layout.setVisibility(View.VISIBLE);
                if (state.isLoading()) {
                    progressBar.setVisibility(View.VISIBLE);
                    txt_timer.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.GONE);
                    txt_timer.setVisibility(View.VISIBLE);
                    Logger.d("PlayerState", state.toString());
                    long current = state.getCurrentDuration();
                    long total = state.getTotalDuration();
                    // The maximum is reset on every broadcast, so a new track with a different
                    // length rescales the bar.
                    seekbar.setMax((int) total);
                    if (!isSeekBarTouching) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            seekbar.setProgress((int) current, false);
                        } else {
                            seekbar.setProgress((int) current);
                        }
                    }
                    // Remaining time in seconds, split into minutes and seconds; for example total
                    // 250 and current 65 give 185, that is 3 minutes 5 seconds, shown as "03:05".
                    // At zero or below the previous text stays.
                    long remainingTime = (int) (total - current);
                    if (remainingTime > 0) {
                        long minutes = (remainingTime) / 60;
                        long seconds = (remainingTime) % 60;

                        String seconds_str = "" + seconds;
                        String minutes_str = "" + minutes;
                        // Pads single digits to two; minutes of 100 or more stay three digits
                        // wide.
                        if (seconds_str.length() == 1) {
                            seconds_str = "0" + seconds_str;
                        }
                        if (minutes_str.length() == 1) {
                            minutes_str = "0" + minutes_str;
                        }
                        String timer = minutes_str + ":" + seconds_str;
                        txt_timer.setText(timer);
                    }
                }
            } else {
                player_layout.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Download updates from "DOWNLOAD_RECEIVER" broadcasts; only a COMPLETED or FAILED state
     * triggers a rebuild.
     */
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadModal modal = (DownloadModal) intent.getSerializableExtra("data");
            if (modal.getState() != null && (modal.getState() == DownloadState.COMPLETED || modal.getState() == DownloadState.FAILED)) {
                // Clearing the pair first makes updateAdapter schedule a fresh rebuild instead of
                // treating one as already pending.
                handler = null;
                runnable = null;
                updateAdapter();
                Log.d("receiver", "receiver");
            }

        }
    };

    /**
     * Any "REFRESH_VIDEO" broadcast reloads the list from the server.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getTabData();

        }
    };

    private View view;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type.
        mActivity = (CategorySubjectDetailActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_video_tab, container, false);
            ButterKnife.bind(this, view);
            // The subject's topic id drives the content request, and its category id and purchase
            // status are copied onto every item.
            modal = (SubjectModal) getArguments().getSerializable("data");
            swipe_layout.setOnRefreshListener(this);
            getTabData();
            initPlayer();
            // The flag is set on the first run; the instruction text is hidden in both branches.
            if (!AppData.getBoolean("GLOBAL_PREF", mContext, "video_instruction")) {
                AppData.save("GLOBAL_PREF", mContext, "video_instruction", true);
            txt_instruction_video.setVisibility(View.GONE);
            } else {
                txt_instruction_video.setVisibility(View.GONE);
            }
        }

        return view;
    }

    /**
     * Schedules a single rebuild of the list 500 ms later unless the handler/runnable pair marks
     * one as pending. The runnable does not clear the pair, so only a caller that nulls the fields
     * first, as downloadReceiver does, gets another rebuild.
     */
    private void updateAdapter() {
        try {
            if(handler!=null && runnable!=null) {

            } else {
                handler = new Handler();
                runnable = () -> {
                    // With no adapter yet there is nothing to rebuild, and the posted work does
                    // nothing.
                    if (adapter != null) {
                        setAdapter(list);
                        adapter.notifyDataSetChanged();
                        // Drops any further queued copies of this runnable from the handler.
                        if(handler!=null && runnable!=null) {
                            handler.removeCallbacks(runnable);
                        }
                    }

                };
                handler.postDelayed(runnable, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceBounded() {
        super.onServiceBounded();
    }

    /**
     * Looks the mini player views up in the inflated view, so it must run after view is assigned;
     * the player stays hidden until a broadcast with a state arrives.
     */
    private void initPlayer() {
        img_play = view.findViewById(R.id.img_play);
        player_layout = view.findViewById(R.id.player_layout);
        progressBar = view.findViewById(R.id.progressBar);
        player_layout.setVisibility(View.GONE);
        txt_timer = view.findViewById(R.id.txt_timer);
        img_close_audio = view.findViewById(R.id.img_close_audio);
        seekbar = view.findViewById(R.id.seekbar);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress change, including those made by the receiver, posts a reset of
                // the touch flag one second later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isSeekBarTouching = false;
                    }
                }, 1000);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeekBarTouching = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the finger lifts, using the bar position in the same units as
                // the broadcast durations.
                mActivity.playerService.seekTo(seekBar.getProgress());
            }
        });
        img_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggled before the call, so playPause receives the new state.
                isPlaying = !isPlaying;
                mActivity.playerService.playPause(isPlaying);
                updateUi();
            }
        });
        img_close_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After release the layout is hidden; the next broadcast carrying a state shows it
                // again.
                mActivity.playerService.releasePlayer();
                player_layout.setVisibility(View.GONE);
            }
        });
        isPlaying = true;
        updateUi();
    }

    private void updateUi() {
        if (isPlaying) {
            img_play.setImageResource(R.drawable.ic_pause_ic);
        } else {
            img_play.setImageResource(R.drawable.ic_play_arrow);
        }
    }


    /**
     * Ends the loading after a failed load and shows why; the list stays as it was.
     */
    private void showLoadFailure(String message) {
        // The empty-state text appears only if nothing was loaded before; otherwise the previous
        // list stays visible.
        showProgress(false, list == null || list.isEmpty());
        setRefresh(false);
        mActivity.showSnackBar(message);
    }

    private void setRefresh(boolean isVisible) {
        // Posted 100 ms later on the layout, so the spinner state is applied after the current
        // frame's work.
        swipe_layout.postDelayed(() -> swipe_layout.setRefreshing(isVisible), 100);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receivers are not exported, so only broadcasts from inside the app reach them. They
        // are registered once and stay while the Downloads screen lies on top. All three are
        // unregistered in onDestroy.
        mContext.registerReceiver(downloadReceiver, new IntentFilter("DOWNLOAD_RECEIVER"), Context.RECEIVER_NOT_EXPORTED);
        mContext.registerReceiver(refreshReceiver, new IntentFilter("REFRESH_VIDEO"), Context.RECEIVER_NOT_EXPORTED);
        // Feeds the mini player handled by receiver.
        mContext.registerReceiver(receiver, new IntentFilter("AUDIO_RECEIVER"), Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the three receivers registered in onCreate.
        mContext.unregisterReceiver(refreshReceiver);
        mContext.unregisterReceiver(downloadReceiver);
        mContext.unregisterReceiver(receiver);
    }

    @Override
    public void onRefresh() {
        // Keeps the spinner running until manageResponse or showLoadFailure turns it off.
        setRefresh(true);
        getTabData();
    }

    /**
     * Switches between loading, empty and list states; noData is read only when show is false.
     */
    private void showProgress(boolean show, boolean noData) {
        if (show) {
            recycler_view.setVisibility(View.GONE);
            txt_no_data.setVisibility(View.GONE);
            progress_bar.setVisibility(View.VISIBLE);
        } else {
            if (noData) {
                txt_no_data.setVisibility(View.VISIBLE);
                recycler_view.setVisibility(View.GONE);
                progress_bar.setVisibility(View.GONE);
            } else {
                recycler_view.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.GONE);
                txt_no_data.setVisibility(View.GONE);
            }

        }
    }


    private void getTabData() {
        // Hides the list and empty text while the request runs.
        showProgress(true, false);
        CmdFactory cmdFactory = new CmdFactory(mActivity);
        // Uses the fragment's own progress bar instead of a dialog, and tags the request with
        // VIDEO_REQ so the response reaches manageResponse.
        sendDataOnServer(cmdFactory.getHeader(), cmdFactory.getContentBySubject(modal.getTopicId(), "video"), 1, AppUrl.GET_TOPIC_CONTENT, false, VIDEO_REQ);
    }

    private void sendDataOnServer(HashMap<String, String> header, HashMap<String, String> params, int request_method, String url, boolean isProgressRequire, int request_code) {
        // With no connection, the loading ends and a snackbar is shown.
        if (ConnectionDetector.isConnected(mActivity)) {
            WebServiceExecutor webServiceExecutor = new WebServiceExecutor(mActivity);
            webServiceExecutor.setRequestParam(params);
            webServiceExecutor.setHeader(header);
            webServiceExecutor.isProgressDialogShow(isProgressRequire);
            webServiceExecutor.setUrl(url);
            webServiceExecutor.setRequestMethod(request_method);
            webServiceExecutor.setRequestCode(request_code);
            webServiceExecutor.setResponseListener(new ResponseListener() {
                @Override
                public void onResponse(int request_code, int response_code, String response) {
                    // When the activity's response check fails, this listener does nothing
                    // further.
                    if (mActivity.checkResponseAuthenticate(response, response_code)) {
                        switch (request_code) {
                            case VIDEO_REQ:
                                manageResponse(response);
                                break;

                            default:
                                break;
                        }
                    }
                }

                @Override
                public void onFailed(int request_code) {
                    // Keeps the current list and reports a generic error.
                    showLoadFailure(getString(R.string.something_went_wrong));
                }
            });
            webServiceExecutor.execute();
        } else {
            showLoadFailure(getString(R.string.no_internet_connection));
        }
    }

    private void manageResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A status of "1" means success. Any other status ends the loading, shows the server
            // message and leaves the list unchanged.
            boolean status = jsonObject.getString("status").equals("1");
            String message = jsonObject.getString("message");
            if (status) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                final Gson gson = new Gson();
                // Parses the array to a Gson JsonArray, then maps it to VideoModal objects through
                // a TypeToken for the generic list type.
                List<VideoModal> list = gson.fromJson(gson.fromJson(jsonArray.toString(), JsonArray.class), new TypeToken<List<VideoModal>>() {
                }.getType());
                for (VideoModal modal : list) {
                    // Each item gets the subject's category id and purchase status, which the
                    // adapter reads per item.
                    modal.setCat_id(this.modal.getCat_id());
                    modal.setUser_purchase_status(this.modal.getUser_purchase_status());
                    List<VideoTrack> trackList = new ArrayList<>();
                    // External items get up to two tracks, link 1 labelled "240p" and link 2
                    // "360p", skipping null or empty links; any other status leaves an empty track
                    // list, and onClick then asks Vimeo for tracks instead.
                    if (modal.getExternal_link_status() == 1) {
                        if (modal.getExternal_link_1() != null && !modal.getExternal_link_1().isEmpty()) {
                            trackList.add(new VideoTrack(modal.getExternal_link_1(), "240p"));
                        }
                        if (modal.getExternal_link_2() != null && !modal.getExternal_link_2().isEmpty()) {
                            trackList.add(new VideoTrack(modal.getExternal_link_2(), "360p"));
                        }
                    }
                    modal.setVideoTracks(trackList);
                }
                // An empty result shows the empty-state text without calling setAdapter, so list
                // and adapter keep their previous values.
                if (list.size() == 0) {
                    showProgress(false, true);
                } else {
                    showProgress(false, false);
                    setAdapter(list);
                }
                setRefresh(false);
            } else {
                showLoadFailure(message);
            }
        } catch (Exception e) {
            // Covers malformed JSON and missing keys; the list stays unchanged.
            e.printStackTrace();
            showLoadFailure("UNKNOWN_ERROR");
        }
    }


    /**
     * Marks each item COMPLETED for video or audio when the offline database maps its remote URL
     * to a path whose file exists. Items are changed in place, other states are left as they are,
     * and the same list is returned.
     */
    private List<VideoModal> syncWithOfflineFile(List<VideoModal> list) {
        for (VideoModal modal : list) {
            String video = OfflineVideoDatabase.getVideoUrlById(mContext, modal.getVideo());
            String audio = OfflineVideoDatabase.getVideoUrlById(mContext, modal.getAudio_link());
            if (video != null && new File(video).exists()) {
                modal.setLocalVideoPath(video);
                modal.setVideoState(DownloadState.COMPLETED);
            }
            if (audio != null && new File(audio).exists()) {
                modal.setLocalAudioPath(audio);
                modal.setAudioState(DownloadState.COMPLETED);
            }
        }
        return list;
    }

    /**
     * Builds a new adapter on each call rather than reusing the old one, then lets updateBadge
     * overlay live download states.
     */
    private void setAdapter(List<VideoModal> list) {
        list = syncWithOfflineFile(list);
        this.list = list;
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new VideoTabAdapter(mContext, list, false);
        adapter.downloadClick(this);
        adapter.audioClicked(this);

       // Purchased only when the subject's status is exactly "1"; null counts as not purchased.
       boolean  isPurchased = modal.getUser_purchase_status()!=null && modal.getUser_purchase_status().equals("1");
        adapter.setPurchasedStatus(isPurchased);
        recycler_view.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        updateBadge();

    }


    /**
     * Reuses the existing adapter, so it depends on setAdapter having run; onResume ensures this
     * by checking that list is non-empty.
     */
    private void refreshAdapter() {
        list = syncWithOfflineFile(list);
        adapter.addData(list);
        adapter.notifyDataSetChanged();
        updateBadge();
    }

    /**
     * Runs 100 ms later and only when the activity has a player service. With no downloads in the
     * service, FAILED and PROGRESS states are reset to null. Otherwise each download is matched to
     * the first item whose video or audio link equals its id, and that state is copied. Downloads
     * with a non-null state other than COMPLETED are counted: states PROGRESS, COMPLETED and PAUSE
     * give a badge of "2".
     */
    private void updateBadge() {
        if (mActivity.playerService != null) {
            new Handler().postDelayed(() -> {
                Log.d("updateBadge", "updateBadge");
                ArrayList<DownloadModal> downloadList = mActivity.playerService.getDownloadList();
                int count = 0;
                if (downloadList.size() == 0) {
                    for (VideoModal modal : list) {
                        if (modal.getVideoState() == DownloadState.FAILED || modal.getVideoState() == DownloadState.PROGRESS) {
                            modal.setVideoState(null);
                        }
                        if (modal.getAudioState() == DownloadState.FAILED || modal.getAudioState() == DownloadState.PROGRESS) {
                            modal.setAudioState(null);
                        }
                    }

                } else {
                    for (DownloadModal downloadModal : downloadList) {
                        for (VideoModal videoModal : list) {
                            // The video id is checked before the audio link, and the inner loop
                            // stops at the first matching item.
                            if (videoModal.getVideo().equals(downloadModal.getId())) {
                                videoModal.setVideoState(downloadModal.getState());
                                break;
                            } else if (videoModal.getAudio_link() != null && videoModal.getAudio_link().equals(downloadModal.getId())) {
                                videoModal.setAudioState(downloadModal.getState());
                                break;
                            }
                        }
                        if (downloadModal.getState() != null && downloadModal.getState() != DownloadState.COMPLETED) {
                            count++;
                        }
                    }
                }

                adapter.addData(list);
                adapter.notifyDataSetChanged();
                // The badge may be missing from the activity layout, in which case only the list
                // is updated.
                txt_download = mActivity.findViewById(R.id.txt_download);
                if (txt_download != null) {
                    if (count > 0) {
                        txt_download.setVisibility(View.VISIBLE);
                        txt_download.setText(String.valueOf(count));
                    } else {
                        txt_download.setVisibility(View.GONE);
                        txt_download.setText("");
                    }
                }
            }, 100);
        }

    }


    /**
     * Flies the given view onto the download badge for 800 ms, then hides the flying view, shows
     * the badge and recomputes its count through updateBadge.
     */
    private void makeFlyAnimation(View targetView) {
        txt_download = mActivity.findViewById(R.id.txt_download);
        // INVISIBLE rather than GONE keeps the badge laid out, so it still has a position to serve
        // as the animation's destination.
        if (txt_download.getVisibility() != View.VISIBLE) {
            txt_download.setVisibility(View.INVISIBLE);
        }
        targetView.setVisibility(View.VISIBLE);
        new CircleAnimationUtil().attachActivity(mActivity).setTargetView(targetView).setMoveDuration(800).setDestView(txt_download).setAnimationListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                flyImageView.setVisibility(View.INVISIBLE);
                txt_download.setVisibility(View.VISIBLE);
                updateBadge();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }).startAnimation();
    }

    /**
     * Fetches Vimeo track lists one item at a time: item i is requested, and only a successful
     * response moves on to i + 1. The chain stops at the end of the list, at an item whose URL
     * does not split into two parts, at an unsuccessful response or on a network failure.
     */
    private void setVideoTracks(int i, List<VideoModal> videoModals) {
        if (i < videoModals.size()) {
            VideoModal videoModal = videoModals.get(i);
            // split takes AppUrl.VIMEO_URL as a regular expression. Only a URL that splits into
            // exactly two parts yields an id.
            String[] items = videoModal.getVideo().split(AppUrl.VIMEO_URL);
            if (items.length == 2) {
                String vimeoId = items[1];
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl("https://player.vimeo.com/video/")
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                ApiInterface api = retrofit.create(ApiInterface.class);
                Call<VideoInfo> call = api.getVideoInfo(CmdFactory.getVimeoHeader(), vimeoId);
                call.enqueue(new Callback<VideoInfo>() {
                    @Override
                    public void onResponse(Call<VideoInfo> call, Response<VideoInfo> response) {
                        if (response.isSuccessful()) {
                            List<VideoTrack> trackList = null;

                            try {
                                // A null body or missing fields throw here; the toast is shown and
                                // a null track list is stored for this item.
                                Files files = response.body().getRequest().getFiles();
                                if (files.getProgressive() != null) {
                                    List<Progressive> progressiveList = files.getProgressive();
                                    trackList = new ArrayList<>();
                                    for (int j = 0; j < progressiveList.size(); j++) {
                                        trackList.add(new VideoTrack(progressiveList.get(j).getUrl(), progressiveList.get(j).getQuality()));
                                    }
                                }
                            } catch (Exception e) {
                                Toast.makeText(mActivity, "Unable to play video!", Toast.LENGTH_SHORT).show();
                            }
                            videoModal.setList(trackList);
                            videoModals.set(i, videoModal);
                            adapter.addData(videoModals);
                            adapter.notifyDataSetChanged();
                            // Recursing from the callback keeps the requests strictly sequential.
                            setVideoTracks(i + 1, videoModals);
                        }
                    }

                    @Override
                    public void onFailure(Call<VideoInfo> call, Throwable t) {
                        Toast.makeText(mActivity, "Oops! Something went wrong." + t.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up a service reference that may have been bound since the last resume.
        playerService = mActivity.mService;
        // On return to this screen, offline files may have changed, so local paths are resynced
        // into the existing adapter.
        if (list != null && list.size() > 0) {
            refreshAdapter();
        }
    }

    @Override
    public void onClick(int position) {
        final VideoModal modal = list.get(position);
        // External items use the tracks built in manageResponse; other items fetch progressive
        // files from Vimeo first.
        if (modal.getExternal_link_status() == 1) {
            showVideoPopup(modal.getVideoTracks(), modal);
        } else {
            VimeoApiUtil.getVimeoResponse(mActivity, true, modal.getVideo(), new VimeoResponse() {
                @Override
                public void onResponse(VideoInfo videoInfo) {
                    List<VideoTrack> videoTracks = null;
                    try {
                        Files files = videoInfo.getRequest().getFiles();
                        if (files.getProgressive() != null) {
                            List<Progressive> progressiveList = files.getProgressive();
                            videoTracks = new ArrayList<>();
                            for (int j = 0; j < progressiveList.size(); j++) {
                                videoTracks.add(new VideoTrack(progressiveList.get(j).getUrl(), progressiveList.get(j).getQuality()));
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(mContext, "Unable to play video!", Toast.LENGTH_SHORT).show();
                    }
                    // A null list, from a parse error or no progressive files, makes
                    // showVideoPopup show nothing.
                    showVideoPopup(videoTracks, modal);
                }

                @Override
                public void onError(String msg) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Builds a quality-to-URL map, so a repeated quality keeps its last URL, and lists the keys in
     * HashMap order. Choosing a quality starts a download of that URL, not playback. Without a
     * player service the choice does nothing.
     */
    private void showVideoPopup(List<VideoTrack> trackList, final VideoModal modal) {
        if (trackList != null) {
            final HashMap<String, String> map = new HashMap<>();
            for (VideoTrack videoTrack : trackList) {
                map.put(videoTrack.getQuality(), videoTrack.getUrl());
            }
            final String[] arr = map.keySet().toArray(new String[]{});
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("Select Quality");
            builder.setItems(arr, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    final String link = map.get(arr[which]);

                    if (mActivity.playerService != null) {
                        // The first download asks for confirmation; saving FIRST_DOWNLOAD on "yes"
                        // skips the prompt for later video and audio downloads alike.
                        if (!AppData.getBoolean(mContext, "FIRST_DOWNLOAD")) {
                            String message = modal.getP_title() + "\nVideo will be downloaded in local storage. \n You may lost data on logout.";
                            BaseActivity.showConfirmDownload(mContext, "Download Video?", message, false, new YesNoCallback() {
                                @Override
                                public void onYesClicked() {
                                    AppData.save(mContext, "FIRST_DOWNLOAD", true);
                                    // The item's video URL is the download id, the same key
                                    // updateBadge and syncWithOfflineFile match against; false
                                    // marks it as video.
                                    mActivity.playerService.download(link, modal.getVideo(), modal.getP_title(), false);
                                    makeFlyAnimation(flyImageView);
                                }

                                @Override
                                public void onNoClicked() {
                                }
                            });
                        } else {
                            mActivity.playerService.download(link, modal.getVideo(), modal.getP_title(), false);
                            makeFlyAnimation(flyImageView);
                        }

                    }
                }
            });
            builder.show();
        }
    }

    /**
     * Acts only on the video state: PROGRESS pauses and PAUSE resumes; other states are ignored.
     */
    @Override
    public void pauseResumeListener(int position) {
        VideoModal modal = list.get(position);
        if (modal.getVideoState() == DownloadState.PROGRESS) {
            mActivity.playerService.pauseDownloading(modal.getDownloadId());
        } else if (modal.getVideoState() == DownloadState.PAUSE) {
            mActivity.playerService.playDownloading(modal.getDownloadId());
        }
    }

    /**
     * Plays the audio when its local file exists; otherwise starts a download using the audio link
     * as both URL and id, with true marking it as audio.
     */
    @Override
    public void playAudio(int position) {
        VideoModal modal = list.get(position);
        if (modal.getLocalAudioPath() != null && new File(modal.getLocalAudioPath()).exists()) {
            // Resets the play icon to pause and lets broadcasts move the seek bar again for the
            // new track.
            isPlaying = true;
            updateUi();
            isSeekBarTouching = false;
            mActivity.playerService.playAudio(modal);
        } else {
            if (!AppData.getBoolean(mContext, "FIRST_DOWNLOAD")) {
                String message = modal.getP_title() + "\nAudio will be downloaded in local storage. \n You may lost data on logout.";
                BaseActivity.showConfirmDownload(mContext, "Download Audio?", message, false, new YesNoCallback() {
                    @Override
                    public void onYesClicked() {
                        AppData.save(mContext, "FIRST_DOWNLOAD", true);
                        mActivity.playerService.download(modal.getAudio_link(), modal.getAudio_link(), modal.getP_title(), true);
                        makeFlyAnimation(flyImageView);
                    }

                    @Override
                    public void onNoClicked() {
                    }
                });

            } else {
                mActivity.playerService.download(modal.getAudio_link(), modal.getAudio_link(), modal.getP_title(), true);
                makeFlyAnimation(flyImageView);
            }
        }
    }
}
