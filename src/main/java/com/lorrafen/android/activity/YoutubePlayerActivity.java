package com.lorrafen.android.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lorrafen.android.R;
import com.lorrafen.android.modal.LiveSession;

import java.util.ArrayList;

/**
 * Stands for the YouTube player: shows the title and link of the first session handed in as "data".
 */
public class YoutubePlayerActivity extends PlainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<LiveSession> list = (ArrayList<LiveSession>) getIntent().getSerializableExtra("data");
        LiveSession session = list.get(0);
        ((TextView) findViewById(R.id.txt_header)).setText(session.getVideo_name());
        showText(session.getVideo_link());
    }
}
