/*
 * A screen that adds nothing to PlainActivity's title and text view.
 */
package com.lorrafen.android.fragment;

import com.lorrafen.android.activity.PlainActivity;

public class TestSeriesActivity extends PlainActivity {
}
