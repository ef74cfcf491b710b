package com.lorrafen.android.activity;

/**
 * A plain screen: sign-in lies outside this app's code.
 */
public class LoginActivity extends PlainActivity {
}
