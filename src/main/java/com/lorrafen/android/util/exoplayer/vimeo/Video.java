package com.lorrafen.android.util.exoplayer.vimeo;

/**
 * The "video" part of the config; live_event is absent for a recorded video.
 */
public class Video {
    private LiveEvent live_event;

    public LiveEvent getLiveEvent() {
        return live_event;
    }
}
