/*
 * Shows PlainActivity's layout with its title only, with no text of its own.
 */
package com.lorrafen.android.activity;

public class ViewAllLiveActivity extends PlainActivity {
}
