/*
 * Shows PlainActivity's layout and title, with no text of its own.
 */
package com.lorrafen.android.activity;

public class DailyQuizActivity extends PlainActivity {
}
