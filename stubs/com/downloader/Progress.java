// Stand-in for the PRDownloader library (com.downloader): only the members this app calls.
package com.downloader;

/** Bytes on disk so far and the whole size (-1 when the server does not tell it). */
public class Progress {

    public long currentBytes;
    public long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
