// Stand-in for the PRDownloader library (com.downloader): only the members this app calls.
package com.downloader;

public interface OnPauseListener {

    void onPause();
}
