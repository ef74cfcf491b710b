/*
 * Shows PlainActivity's layout with its manifest title and nothing more.
 */
package com.lorrafen.android.activity;

public class ExpertTalksActivity extends PlainActivity {
}
