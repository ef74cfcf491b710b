/*
 * Serializable record of one download: its source, owner, title, media kind, progress, local file
 * and downloader handle. ObjectRW saves and loads these inside a HashMap with Java serialization,
 * so every field's type must itself be serializable for a save to succeed.
 */
package com.lorrafen.android.util;

import java.io.Serializable;

/**
 * One download record of the player service. The id is the remote address the item is known by
 * (video address or audio link); downloadId is the downloader's handle.
 */
public class DownloadModal implements Serializable {
    /**
     * Fixes the stream version: if it changes, reading older data throws and ObjectRW.readFile
     * falls back to an empty map, losing the saved records.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every field starts at its Java default (null, 0 or false) until set, and no setter validates
     * its input.
     */
    private String url;
    private long timestamp;
    private String userId;
    private String title;
    private boolean audio;
    private String id;
    private DownloadState state;
    private int progress;
    private String localPath;
    private int downloadId;
    private boolean retryDone;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isAudio() {
        return audio;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public DownloadState getState() {
        return state;
    }

    public void setState(DownloadState state) {
        this.state = state;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    public boolean isRetryDone() {
        return retryDone;
    }

    public void setRetryDone(boolean retryDone) {
        this.retryDone = retryDone;
    }
}
