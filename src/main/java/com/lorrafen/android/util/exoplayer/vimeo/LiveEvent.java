package com.lorrafen.android.util.exoplayer.vimeo;

/**
 * A live event: status is "pending", "active", "started" or "ended".
 */
public class LiveEvent {
    private String status;
    private Ingest ingest;

    public String getStatus() {
        return status;
    }

    public Ingest getIngest() {
        return ingest;
    }
}
