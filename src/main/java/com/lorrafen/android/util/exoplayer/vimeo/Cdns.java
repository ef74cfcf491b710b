package com.lorrafen.android.util.exoplayer.vimeo;

/**
 * Delivery networks of the HLS stream; the app plays the live one.
 */
public class Cdns {
    private FastlyLive fastly_live;

    public FastlyLive getFastly_live() {
        return fastly_live;
    }
}
