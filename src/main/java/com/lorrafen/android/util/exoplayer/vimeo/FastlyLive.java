package com.lorrafen.android.util.exoplayer.vimeo;

/**
 * The address of the live HLS playlist.
 */
public class FastlyLive {
    private String url;

    public String getUrl() {
        return url;
    }
}
