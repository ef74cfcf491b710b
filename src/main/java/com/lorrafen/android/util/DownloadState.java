/*
 * States of a download: none, waiting, completed, in progress, paused or failed.
 */
package com.lorrafen.android.util;

public enum DownloadState {
    NONE,WAITING,COMPLETED,PROGRESS,PAUSE,FAILED
}
