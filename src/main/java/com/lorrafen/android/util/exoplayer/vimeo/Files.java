package com.lorrafen.android.util.exoplayer.vimeo;

import java.util.List;

/**
 * Playable files: progressive downloads per quality, and the HLS stream of a live event.
 */
public class Files {
    private List<Progressive> progressive;
    private Hls hls;

    public List<Progressive> getProgressive() {
        return progressive;
    }

    public Hls getHls() {
        return hls;
    }
}
