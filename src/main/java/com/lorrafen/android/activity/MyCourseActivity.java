/*
 * Shows PlainActivity's layout under its title, with no text of its own.
 */
package com.lorrafen.android.activity;

public class MyCourseActivity extends PlainActivity {
}
