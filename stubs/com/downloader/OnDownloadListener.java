// Stand-in for the PRDownloader library (com.downloader): only the members this app calls.
package com.downloader;

public interface OnDownloadListener {

    void onDownloadComplete();

    void onError(Error error);
}
