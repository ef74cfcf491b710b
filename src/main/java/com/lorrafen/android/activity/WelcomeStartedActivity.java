/*
 * Entry screen with two links: txt_signup opens SignupActivity and txt_login opens LoginActivity;
 * this screen stays on the back stack beneath them.
 */
package com.lorrafen.android.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.lorrafen.android.R;

public class WelcomeStartedActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_started);
        findViewById(R.id.txt_signup).setOnClickListener(v -> startActivity(new Intent(this, SignupActivity.class)));
        findViewById(R.id.txt_login).setOnClickListener(v -> startActivity(new Intent(this, LoginActivity.class)));
    }
}
