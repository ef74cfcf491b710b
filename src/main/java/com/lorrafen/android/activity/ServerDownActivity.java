package com.lorrafen.android.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrafen.android.R;

/**
 * Shown instead of the app while the server status says it is down.
 */
public class ServerDownActivity extends BaseActivity {
    @BindView(R.id.txt_msg)
    TextView txt_msg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_down);
        ButterKnife.bind(this);
        txt_msg.setText(getIntent().getStringExtra("message"));
    }
}
