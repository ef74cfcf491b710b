/*
 * Callback that starts audio playback for the item at a given list position.
 */
package com.lorrafen.android.util;

public interface AudioListener {
    void playAudio(int position);
}
