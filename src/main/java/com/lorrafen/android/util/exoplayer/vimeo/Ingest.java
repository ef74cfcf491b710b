package com.lorrafen.android.util.exoplayer.vimeo;

/**
 * When a live event is due to start ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").
 */
public class Ingest {
    private String scheduled_start_time;

    public String getScheduled_start_time() {
        return scheduled_start_time;
    }
}
