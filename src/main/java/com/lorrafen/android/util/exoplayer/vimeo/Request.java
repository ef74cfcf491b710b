package com.lorrafen.android.util.exoplayer.vimeo;

/**
 * The "request" part of the config, holding the playable files.
 */
public class Request {
    private Files files;

    public Files getFiles() {
        return files;
    }
}
