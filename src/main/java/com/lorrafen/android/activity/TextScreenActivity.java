package com.lorrafen.android.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lorrafen.android.R;

/**
 * A screen that only shows a title and a text.
 */
public class TextScreenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_screen);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.header_left_arrow);
        getSupportActionBar().setTitle("");
    }

    protected void show(String title, String text) {
        ((TextView) findViewById(R.id.txt_header)).setText(title);
        ((TextView) findViewById(R.id.txt_info)).setText(text);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
