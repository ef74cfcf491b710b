package com.lorrafen.android.util.exoplayer.vimeo;

/**
 * One progressive file of a video and its quality, e.g. "360p".
 */
public class Progressive {
    private String url;
    private String quality;

    public String getUrl() {
        return url;
    }

    public String getQuality() {
        return quality;
    }
}
