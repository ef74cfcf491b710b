package com.lorrafen.android.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorrafen.android.R;

/**
 * A screen whose content lies outside this app's sources: it shows its title (the manifest's label)
 * and the text it is handed.
 */
public class PlainActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setToolbar(getTitle());
    }

    protected void showText(String text) {
        ((TextView) findViewById(R.id.txt_msg)).setText(text);
    }
}
