/*
 * Shows the logged-in user's downloads, held by the bound AudioPlayerService, in a list where each
 * row can be paused, resumed, retried or deleted. Once the service is bound, setAdapter builds the
 * list through getList and starts updateAdapter's Handler loop, which re-reads the service list
 * every 3 seconds. Every list shown passes the same filter: entries whose user id equals userId,
 * minus audio entries in COMPLETED state, sorted newest timestamp first. A broadcast receiver
 * patches progress and state of matching entries between polls. onDestroy stops the loop and
 * unregisters that receiver.
 */
package com.lorrafen.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrafen.android.R;
import com.lorrafen.android.adapter.DownloadAdapter;
import com.lorrafen.android.database.AppData;
import com.lorrafen.android.service.AudioPlayerService;
import com.lorrafen.android.util.DownloadListener;
import com.lorrafen.android.util.DownloadModal;
import com.lorrafen.android.util.DownloadState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;

/**
 * Row clicks arrive through the DownloadListener callbacks, whose positions index into list.
 */
public class DownloadActivity extends BaseActivity implements DownloadListener {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.txt_header)
    TextView txt_header;
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    @BindView(R.id.txt_no_data)
    TextView txt_no_data;
    /**
     * Not bound by annotation; onCreate looks it up by id after binding.
     */
    TextView txt_warning;
    DownloadAdapter adapter;
    /**
     * Filtered, sorted copy of the service's download list. Row positions passed to onClick and
     * pauseResumeListener index into it.
     */
    ArrayList<DownloadModal> list;
    boolean needToSync = false;
    boolean isNeedToSync = false;
    Handler handler;
    Runnable runnable;
    private Intent intent;
    public AudioPlayerService playerService;
    DownloadActivity downloadActivity;
    /**
     * Parsed from the stored LOGIN_DATA JSON in onCreate; every filter compares entry user ids
     * against it.
     */
    String userId = "";
    private boolean mBound = false;

    /**
     * Expects a serialized DownloadModal under the "data" extra. It copies progress and state into
     * the first entry of list with the same download id. It does not notify the adapter, so the
     * change appears on the next refresh.
     */
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            needToSync = true;
            DownloadModal downloadModal = (DownloadModal) intent.getSerializableExtra("data");
            int downloadId = downloadModal.getDownloadId();
            int progress = downloadModal.getProgress();
            DownloadState state = downloadModal.getState();
            // list stays null until getList has run, which only happens after the service is
            // bound.
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    DownloadModal modal = list.get(i);
                    if (modal.getDownloadId() == downloadId) {
                        modal.setDownloadId(downloadModal.getDownloadId());
                        modal.setProgress(progress);
                        modal.setState(state);
                        break;
                    }

                }
            }
        }
    };

    @Override
    public void onServiceBounded() {
        super.onServiceBounded();
        // mService is read again here because it is only certain to be available once the service
        // is bound.
        playerService = mService;
        // The adapter is built only now, because getList needs playerService to return anything.
        setAdapter();
    }

    // method for update adapter
    private void updateAdapter() {
        // Only one polling loop may exist. onClick clears both fields so that a later call can
        // start a fresh loop.
        if (handler == null || runnable == null) {
            handler = new Handler();
            runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // getList replaces list with a newly filtered and sorted copy from the
                        // service, so each pass reflects the service's current state.
                        getList();
                        Log.d("updateAdapter", "updateAdapter = " + list.size());
                        if (adapter != null) {
                            ArrayList<DownloadModal> listdata = new ArrayList<>();
                            for (DownloadModal data : list) {
                                if (data.getUserId() != null && data.getUserId().equals(userId)) {
                                    if (!data.isAudio() || (data.isAudio() && data.getState() != DownloadState.COMPLETED)) {
                                        listdata.add(data);
                                    }
                                }
                            }
                            sortList(listdata);
                            adapter.addData(listdata);
                            adapter.notifyDataSetChanged();
                            // The empty-state text and the warning text are mutually exclusive,
                            // chosen by whether the filtered list has any entries.
                            if (list.size() == 0) {
                                txt_no_data.setVisibility(View.VISIBLE);
                                txt_warning.setVisibility(View.GONE);
                            } else {
                                txt_warning.setVisibility(View.VISIBLE);
                                txt_no_data.setVisibility(View.GONE);
                            }
                        }
                        // Reschedules itself every 3000 ms while handler is set. An exception
                        // thrown earlier in run skips this line, so the loop stops.
                        if (handler != null)
                            handler.postDelayed(this, 3000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // The first pass runs 500 ms after the loop is started.
            handler.postDelayed(runnable, 500);
        }
    }

    // method for sort list by timestamp
    private void sortList(ArrayList<DownloadModal> list) {
        // Sorts descending by timestamp. For example, timestamps 100, 300, 200 become 300, 200,
        // 100. Equal timestamps keep their relative order because Collections.sort is stable.
        Collections.sort(list, new Comparator<DownloadModal>() {
            @Override
            public int compare(DownloadModal s1, DownloadModal s2) {
                if (s1.getTimestamp() < s2.getTimestamp())
                    return 1;
                else if (s1.getTimestamp() > s2.getTimestamp())
                    return -1;
                else
                    return 0;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        // mService may not be set yet at this point; onServiceBounded assigns it again.
        playerService = mService;
        downloadActivity = this;
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.header_left_arrow);
        txt_header.setText(R.string.header_downloads);
        txt_warning = findViewById(R.id.txt_warning);
        try {
            // If LOGIN_DATA is missing or has no "id", the exception is logged and userId keeps
            // its initial value.
            String str_data = AppData.getString(getBaseContext(), "LOGIN_DATA");
            JSONObject objData = new JSONObject(str_data);
            userId = objData.getString("id");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Receives the per-download progress and state updates handled by downloadReceiver.
        registerReceiver(downloadReceiver, new IntentFilter("DOWNLOAD_RECEIVER"));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The loop is stopped before the receiver is removed, so no scheduled pass runs on a
        // destroyed activity.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
            handler = null;
            runnable = null;
        }
        unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    // method for get download list
    private void getList() {
        // Starting from an empty list means that, without a service, the loops below see zero
        // entries instead of a null.
        list = new ArrayList<>();
        if (playerService != null)
            list = playerService.getDownloadList();
        ArrayList<DownloadModal> listdata = new ArrayList<>();
        for (DownloadModal data : list) {
            if (data.getUserId()!=null && data.getUserId().equals(userId)) {
                if (!data.isAudio() || (data.isAudio() && data.getState() != DownloadState.COMPLETED)) {
                    listdata.add(data);
                }
            }
        }
        // For example, with userId "7" and entries {user 7, video, PROGRESS}, {user 7, audio,
        // COMPLETED}, {user 9, video}, only the first entry is kept.
        this.list = listdata;
        sortList(this.list);
    }

    // method for set adapter
    private void setAdapter() {
        getList();
        // The adapter receives the same list object that the click handlers index into.
        adapter = new DownloadAdapter(mContext, list, downloadActivity);
        adapter.downloadClick(this);
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_view.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Starts the 3-second refresh loop once the first list is on screen.
        updateAdapter();
        if (list.size() == 0) {
            txt_no_data.setVisibility(View.VISIBLE);
            txt_warning.setVisibility(View.GONE);
        } else {
            txt_warning.setVisibility(View.VISIBLE);
            txt_no_data.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(int position) {
        // The entry is marked FAILED, then paused and cancelled. delete returns the service's
        // list; this one becomes its filtered, sorted copy, the same list the adapter shows.
        DownloadModal modal = list.get(position);
        modal.setState(DownloadState.FAILED);
        playerService.pauseDownloading(modal.getDownloadId());
        playerService.cancelDownload(modal.getDownloadId());
        list = playerService.delete(modal.getId());
        Log.d("DeleteBefore", list.size() + "");
        ArrayList<DownloadModal> listdata = new ArrayList<>();
        for (DownloadModal data : list) {
            if (data.getUserId() != null && data.getUserId().equals(userId)) {
                if (!data.isAudio() || (data.isAudio() && data.getState() != DownloadState.COMPLETED)) {
                    listdata.add(data);
                }
            }
        }
        sortList(listdata);
        list = listdata;
        adapter.addData(listdata);
        // The running loop is stopped; clearing both lets the updateAdapter call in the delayed
        // task start polling again.
        if (handler != null)
            handler.removeCallbacks(runnable);
        handler = null;
        runnable = null;
        adapter.notifyDataSetChanged();
        // After 10 ms the cancel and delete are repeated, polling is restarted, because handler
        // and runnable are now null, and REFRESH_VIDEO is broadcast.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playerService.cancelDownload(modal.getDownloadId());
                playerService.delete(modal.getId());
                updateAdapter();
                sendBroadcast(new Intent("REFRESH_VIDEO"));
            }
        }, 10);
    }

    /**
     * No re-sort is needed here. list is already sorted, and filtering keeps the order, so the
     * adapter's positions stay aligned with list.
     */
    private void refreshAdapter(DownloadModal downloadModal, int position) {
        if (adapter != null) {
            list.set(position, downloadModal);
            ArrayList<DownloadModal> listdata = new ArrayList<>();
            for (DownloadModal data : list) {
                if (data.getUserId()!=null && data.getUserId().equals(userId)) {
                    if (!data.isAudio() || (data.isAudio() && data.getState() != DownloadState.COMPLETED)) {
                        listdata.add(data);
                    }
                }
            }
            adapter.addData(listdata);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * PROGRESS pauses the download. PAUSE resumes it, or restarts it from its URL once a retry has
     * been done. Any other state marks the retry as done and starts a fresh download.
     */
    @Override
    public void pauseResumeListener(int position) {
        DownloadModal downloadModal = list.get(position);
        if (downloadModal.getState() == DownloadState.PROGRESS) {
            downloadModal.setState(DownloadState.PAUSE);
            // The row shows its new state before the service call is made.
            refreshAdapter(downloadModal, position);
            playerService.pauseDownloading(downloadModal.getDownloadId());
        } else if (downloadModal.getState() == DownloadState.PAUSE) {
            downloadModal.setState(DownloadState.PROGRESS);
            refreshAdapter(downloadModal, position);
            if (!downloadModal.isRetryDone()) {
                playerService.playDownloading(downloadModal.getDownloadId());
            } else {
                playerService.download(downloadModal.getUrl(), downloadModal.getId(), downloadModal.getTitle(), downloadModal.isAudio());
            }
        } else {
            downloadModal.setRetryDone(true);
            playerService.download(downloadModal.getUrl(), downloadModal.getId(), downloadModal.getTitle(), downloadModal.isAudio());
        }
        // Sent after every branch, so listeners of REFRESH_VIDEO hear about each pause, resume or
        // retry.
        sendBroadcast(new Intent("REFRESH_VIDEO"));
    }
}
