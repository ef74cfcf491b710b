package com.lorrafen.android.activity;

public class LiveSessionActivity extends PlainActivity {
}
