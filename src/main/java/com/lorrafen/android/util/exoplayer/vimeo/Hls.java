package com.lorrafen.android.util.exoplayer.vimeo;

/**
 * The HLS stream, by delivery network.
 */
public class Hls {
    private Cdns cdns;

    public Cdns getCdns() {
        return cdns;
    }
}
