package com.lorrafen.android.util;

import com.lorrafen.android.util.exoplayer.vimeo.VideoInfo;

/**
 * Answer of VimeoApiUtil: the video host's config, or a message to show.
 */
public interface VimeoResponse {
    void onResponse(VideoInfo videoInfo);

    void onError(String msg);
}
