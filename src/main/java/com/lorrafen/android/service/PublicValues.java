/*
 * Holds shared constants: the keywords that buildMediaSource looks for in a URL's last path
 * segment, its HTTP user agent, and a few other app-wide values.
 */
package com.lorrafen.android.service;

public class PublicValues {
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    public static final String KEY_HLS = "m3u8";
    public static final String KEY_MP3 = "mp3";
    public static final String KEY_MP4 = "mp4";
    public static final String KEY_USER_AGENT = "exoplayer-codelab";
    public static final Integer PLAYER_HEIGHT = 500;
}
