/*
 * Loads the live-session list with BaseActivity.loadList and shows it through LiveSessionAdapter
 * in a vertical RecyclerView; the toolbar shows the activity's title.
 */
package com.lorrafen.android.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.lorrafen.android.R;
import com.lorrafen.android.adapter.LiveSessionAdapter;
import com.lorrafen.android.modal.VideoModal;
import com.lorrafen.android.network.AppUrl;

import java.util.List;

/**
 * Lists the live classes from the server; a tap opens one in LiveExoPlayerVideoActivity.
 */
public class LiveSessionActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_session);
        setToolbar(getTitle());
        RecyclerView recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext));
        // The content root is passed as the page, so this layout must hold progress_bar and
        // txt_no_data; the adapter is set only when a list arrives, so a failure leaves the list
        // blank.
        loadList(AppUrl.GET_LIVE_SESSIONS, new TypeToken<List<VideoModal>>() {
        }, findViewById(android.R.id.content), list -> recycler_view.setAdapter(new LiveSessionAdapter(mContext, list)));
    }
}
