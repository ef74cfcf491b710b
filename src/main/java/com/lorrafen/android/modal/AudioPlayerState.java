/*
 * Holds one snapshot of the audio player: title, image, current and total duration, and the
 * playing and loading flags. Being Serializable lets it travel in an Intent extra; title, image
 * and playing are written through setters and read back only in toString.
 */
package com.lorrafen.android.modal;

import java.io.Serializable;

/**
 * What the audio player service broadcasts with "AUDIO_RECEIVER". Durations are in whole seconds.
 */
public class AudioPlayerState implements Serializable {
    private String title;
    private String image;
    private long currentDuration;
    private long totalDuration;
    private boolean playing;
    private boolean loading;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Position and total share a unit, so their ratio gives progress: current 30 of total 120 is a
     * quarter.
     */
    public long getCurrentDuration() {
        return currentDuration;
    }

    public void setCurrentDuration(long currentDuration) {
        this.currentDuration = currentDuration;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Lists every field, including those without getters.
     */
    @Override
    public String toString() {
        return "AudioPlayerState{title=" + title + ", image=" + image + ", current=" + currentDuration
                + ", total=" + totalDuration + ", playing=" + playing + ", loading=" + loading + "}";
    }
}
