// Stand-in for the PRDownloader library (com.downloader): only the members this app calls.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One HTTP download into dirPath/fileName on its own thread. Pause stops the transfer and keeps
 * the bytes; resume asks the server for the rest (Range). Every callback runs on the main thread.
 */
public class DownloadRequest {

    private static final Map<Integer, DownloadRequest> REQUESTS = new ConcurrentHashMap<>();

    private final String url;
    private final String dirPath;
    private final String fileName;
    private OnStartOrResumeListener startOrResumeListener;
    private OnPauseListener pauseListener;
    private OnCancelListener cancelListener;
    private OnProgressListener progressListener;
    private OnDownloadListener downloadListener;
    private int id;
    private Thread worker;
    private volatile boolean paused;
    private volatile boolean cancelled;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    static DownloadRequest find(int id) {
        return REQUESTS.get(id);
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        startOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        pauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        cancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        progressListener = listener;
        return this;
    }

    /** Starts the transfer; the id (from url, folder and file name) serves pause, resume and cancel. */
    public int start(OnDownloadListener listener) {
        downloadListener = listener;
        id = Arrays.hashCode(new String[]{url, dirPath, fileName});
        DownloadRequest old = REQUESTS.put(id, this);
        if (old != null && old != this) {
            old.pause(); // the same target started again: the old run stops and keeps the bytes
        }
        begin();
        return id;
    }

    synchronized void pause() {
        paused = true;
    }

    synchronized void resume() {
        paused = false;
        if (worker == null && !cancelled) {
            begin();
        }
    }

    synchronized void cancel() {
        cancelled = true;
        if (worker == null) {
            finishCancel();
        }
    }

    private synchronized void begin() {
        // Each run gets a new thread of its own, whereas PRDownloader runs its downloads on its
        // own thread pool.
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                transfer();
            }
        }, "download-" + id);
        worker.start();
    }

    private void transfer() {
        post(new Runnable() {
            @Override
            public void run() {
                if (startOrResumeListener != null) startOrResumeListener.onStartOrResume();
            }
        });
        // Bytes are written straight into the target file, so a partial file sits under the final
        // name while the download runs or is paused; PRDownloader writes into a ".temp" file and
        // renames it only once the download is complete.
        File file = new File(dirPath, fileName);
        HttpURLConnection conn = null;
        try {
            file.getParentFile().mkdirs();
            long done = file.exists() ? file.length() : 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            if (code == 416 && done > 0) {
                // Nothing left to fetch: the file is already whole.
                stopped(null, true);
                return;
            }
            if (code >= 400) {
                throw new java.io.IOException("HTTP " + code + " " + conn.getResponseMessage());
            }
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                done = 0; // the server sent the whole file again
            }
            long length = conn.getContentLengthLong();
            final long total = length < 0 ? -1 : done + length;
            long lastPost = 0;
            boolean whole = true;
            try (InputStream in = conn.getInputStream();
                 FileOutputStream out = new FileOutputStream(file, done > 0)) {
                byte[] buf = new byte[16 * 1024];
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (cancelled || paused) {
                        whole = false;
                        break;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    if (now - lastPost >= 100 || done == total) {
                        lastPost = now;
                        postProgress(done, total);
                    }
                }
            }
            // a resume between the pause and here must not count the part as the whole file
            stopped(null, whole && !cancelled);
        } catch (Exception e) {
            // Every failure's message lands in serverErrorMessage, connection failures included;
            // PRDownloader reports those through isConnectionError instead.
            stopped(e.getMessage() != null ? e.getMessage() : e.toString(), false);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Ends a run of the worker thread and reports why it ended. */
    private synchronized void stopped(final String error, boolean complete) {
        worker = null;
        if (cancelled) {
            finishCancel();
        } else if (error != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (downloadListener != null) downloadListener.onError(new Error(error));
                }
            });
        } else if (complete) {
            REQUESTS.remove(id, this);
            post(new Runnable() {
                @Override
                public void run() {
                    if (downloadListener != null) downloadListener.onDownloadComplete();
                }
            });
        } else if (paused) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (pauseListener != null) pauseListener.onPause();
                }
            });
        } else {
            begin(); // resumed before the worker saw the pause
        }
    }

    private void finishCancel() {
        REQUESTS.remove(id, this);
        new File(dirPath, fileName).delete();
        post(new Runnable() {
            @Override
            public void run() {
                if (cancelListener != null) cancelListener.onCancel();
            }
        });
    }

    private void postProgress(final long current, final long total) {
        post(new Runnable() {
            @Override
            public void run() {
                if (progressListener != null) progressListener.onProgress(new Progress(current, total));
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
