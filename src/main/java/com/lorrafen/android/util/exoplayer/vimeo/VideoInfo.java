package com.lorrafen.android.util.exoplayer.vimeo;

/**
 * The video host's player config: the video (with its live event, if any) and its files.
 */
public class VideoInfo {
    private Video video;
    private Request request;

    public Video getVideo() {
        return video;
    }

    public Request getRequest() {
        return request;
    }
}
