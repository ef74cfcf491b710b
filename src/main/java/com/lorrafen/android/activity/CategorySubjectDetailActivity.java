/*
 * Sets up a subject's screen: the toolbar shows the title of the SubjectModal from "data", two
 * views open DownloadActivity, and a VideoTabFragment receives the same subject under "data".
 */
package com.lorrafen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;


import com.lorrafen.android.R;
import com.lorrafen.android.fragment.VideoTabFragment;
import com.lorrafen.android.modal.SubjectModal;
import com.lorrafen.android.service.AudioPlayerService;

/**
 * A subject's videos (VideoTabFragment). The toolbar's download badge counts unfinished downloads
 * and opens the Downloads screen.
 */
public class CategorySubjectDetailActivity extends BaseActivity {
    /**
     * A copy of mService taken in onServiceBounded; it is null until then, or after a null binder.
     */
    public AudioPlayerService playerService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_subject_detail);
        SubjectModal modal = (SubjectModal) getIntent().getSerializableExtra("data");
        setToolbar(modal.getTitle());

        View.OnClickListener openDownloads = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, DownloadActivity.class));
            }
        };
        // The layout and its text carry the same listener, so a tap on either opens the Downloads
        // screen.
        findViewById(R.id.download_layout).setOnClickListener(openDownloads);
        findViewById(R.id.txt_download).setOnClickListener(openDownloads);

        // After recreation the fragment manager restores the fragment itself, so adding one here
        // would stack a second copy.
        if (savedInstanceState == null) {
            VideoTabFragment fragment = new VideoTabFragment();
            Bundle args = new Bundle();
            args.putSerializable("data", modal);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        }
    }

    @Override
    public void onServiceBounded() {
        super.onServiceBounded();
        playerService = mService;
    }
}
