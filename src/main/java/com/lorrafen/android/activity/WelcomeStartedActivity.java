package com.lorrafen.android.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.lorrafen.android.R;

public class WelcomeStartedActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }
}
