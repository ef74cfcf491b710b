/*
 * Download list callbacks keyed by item position: one for a click and one for a pause/resume
 * toggle.
 */
package com.lorrafen.android.util;

public interface DownloadListener {
    void onClick(int position);
    void pauseResumeListener(int position);
}
