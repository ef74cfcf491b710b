package com.lorrafen.android.modal;

import java.io.Serializable;

/**
 * One playable file of a video and its quality label, e.g. "360p".
 */
public class VideoTrack implements Serializable {
    private String url;
    private String quality;

    public VideoTrack(String url, String quality) {
        this.url = url;
        this.quality = quality;
    }

    public String getUrl() {
        return url;
    }

    public String getQuality() {
        return quality;
    }
}
