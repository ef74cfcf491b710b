package com.lorrafen.android.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.lorrafen.android.R;

/**
 * A plain screen: sign-in lies outside this app's code.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }
}
