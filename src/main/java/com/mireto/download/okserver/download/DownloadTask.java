/*
 * Each task's Progress is its whole state: save writes it to DownloadManager and post hands it to
 * listeners. start moves the task to WAITING and queues it on the OkDownload pool. run moves
 * WAITING to LOADING and asks for bytes from currentSize onward when the file on disk has exactly
 * that length, then writes the body through a RandomAccessFile. pause sets PAUSE and cancels the
 * live call, which ends the read loop; run sees the status is no longer LOADING and saves instead
 * of reporting an error. Status changes happen under the task's monitor.
 */
package com.mireto.download.okserver.download;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.mireto.download.OkGo;
import com.mireto.download.db.DownloadManager;
import com.mireto.download.model.Progress;
import com.mireto.download.okserver.OkDownload;
import com.mireto.download.request.GetRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * One download of a URL into folder/fileName. A paused or broken task goes on from the bytes
 * already in the file (a Range request); listeners hear of every change on the main thread.
 */
public class DownloadTask implements Runnable {
    /**
     * Every listener callback posted through post runs on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * The read loop posts at most one PROGRESS event per 200 ms, and speed is measured over the
     * same window.
     */
    private static final long PROGRESS_INTERVAL_MS = 200;

    public Progress progress;
    /**
     * Keyed by listener.tag; registration order is the order in which callbacks run.
     */
    private final Map<Object, DownloadListener> mListeners = new LinkedHashMap<>();
    private final GetRequest<?> mRequest;
    /**
     * Set by run for the current request and cleared in its finally. pause reads it from another
     * thread, hence volatile.
     */
    private volatile Call mCall;
    /**
     * Once remove sets this, save writes nothing, so a late save from a running run cannot put the
     * deleted row back.
     */
    private volatile boolean mRemoved;

    public DownloadTask(String tag, GetRequest<?> request, String folder) {
        mRequest = request;
        progress = new Progress();
        progress.tag = tag;
        progress.url = request.getUrl();
        progress.folder = folder;
        progress.status = Progress.NONE;
        progress.date = System.currentTimeMillis();
    }

    /**
     * Makes a fresh GET for the stored url; the stored status, sizes and path stay as they were,
     * and start decides from that status what to do.
     */
    public DownloadTask(Progress progress) {
        this.progress = progress;
        mRequest = OkGo.get(progress.url);
    }

    /**
     * run opens filePath, so a task made by the first constructor needs this call before it is
     * started.
     */
    public DownloadTask fileName(String fileName) {
        progress.fileName = fileName;
        progress.filePath = new File(progress.folder, fileName).getAbsolutePath();
        return this;
    }

    public DownloadTask extra1(Serializable extra1) {
        progress.extra1 = extra1;
        return this;
    }

    public DownloadTask extra2(Serializable extra2) {
        progress.extra2 = extra2;
        return this;
    }

    /** Adds the listener; one with the same tag is replaced. */
    public DownloadTask register(DownloadListener listener) {
        if (listener != null) {
            synchronized (mListeners) {
                mListeners.put(listener.tag, listener);
            }
        }
        return this;
    }

    /**
     * Removes by map key, so the string must equal the tag the listener was registered with.
     */
    public void unRegister(String tag) {
        synchronized (mListeners) {
            mListeners.remove(tag);
        }
    }

    /**
     * replace writes the whole progress as the row for its tag.
     */
    public DownloadTask save() {
        if (!mRemoved) {
            DownloadManager.getInstance().replace(progress);
        }
        return this;
    }

    public void start() {
        synchronized (this) {
            // A queued or running task ignores a second start, so it is not submitted to the pool
            // twice.
            if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
                return;
            }
            if (progress.status == Progress.FINISH) {
                progress.currentSize = 0; // a finished task started again downloads anew
                progress.fraction = 0;
            }
            // The task stays WAITING until a pool thread picks it up; a pause in that time sets
            // PAUSE, and run then returns at once.
            progress.status = Progress.WAITING;
            progress.exception = null;
        }
        save();
        post(Event.START, null);
        // execute raises the pool's pending count, which afterExecute lowers again when run
        // returns.
        OkDownload.getInstance().getThreadPool().execute(this);
    }

    public void restart() {
        pause();
        // pause has already cancelled any live call, and the counters are reset below, so start
        // begins at byte 0 with no Range header.
        deleteFile();
        synchronized (this) {
            progress.status = Progress.NONE;
            progress.currentSize = 0;
            progress.fraction = 0;
            // -1 marks the total as unknown, as in the Progress default.
            progress.totalSize = -1;
            progress.speed = 0;
        }
        save();
        post(Event.RESTART, null);
        start();
    }

    public void pause() {
        synchronized (this) {
            // Only a queued or loading task can be paused; in any other state nothing is saved or
            // posted.
            if (progress.status != Progress.WAITING && progress.status != Progress.LOADING) {
                return;
            }
            progress.status = Progress.PAUSE;
            progress.speed = 0;
        }
        // A local copy is taken because run's finally may set mCall to null between the check and
        // the cancel.
        Call call = mCall;
        if (call != null) {
            // The cancel makes the blocked execute or read in run throw an IOException; run's
            // catch sees PAUSE and saves rather than posting ERROR.
            call.cancel();
        }
        save();
        // Listeners learn of the pause through onProgress; there is no separate pause callback.
        post(Event.PROGRESS, null);
    }

    public DownloadTask remove(boolean deleteFile) {
        pause();
        // pause has already saved, and from here on save is skipped, so the row deleted below
        // stays deleted.
        mRemoved = true;
        OkDownload.getInstance().removeTask(progress.tag);
        DownloadManager.getInstance().delete(progress.tag);
        if (deleteFile) {
            deleteFile();
        }
        // REMOVE goes to the listeners still registered; removing the task does not unregister
        // them.
        post(Event.REMOVE, null);
        return this;
    }

    private void deleteFile() {
        if (progress.filePath != null) {
            new File(progress.filePath).delete();
        }
    }

    @Override
    public void run() {
        // The check and the move to LOADING happen under one lock, so a pause that comes while the
        // task is queued wins.
        synchronized (this) {
            if (progress.status != Progress.WAITING) {
                return; // paused or removed while queued
            }
            progress.status = Progress.LOADING;
        }
        save();
        File file = new File(progress.filePath);
        long start = 0;
        // The download resumes only when the file's length equals the saved count. Example: with
        // 4096 saved and a 4096-byte file, the request asks for bytes=4096-; with a 3000-byte file
        // it starts at 0 and overwrites.
        if (file.exists() && file.length() == progress.currentSize) {
            start = progress.currentSize;
        }
        RandomAccessFile out = null;
        Response response = null;
        try {
            File folder = file.getParentFile();
            if (folder != null && !folder.exists()) {
                folder.mkdirs();
            }
            // mCall is set before the status check below, so a pause from this point on can cancel
            // the call.
            mCall = mRequest.getCall(start);
            // A pause may arrive between the lock above and here, so the status is checked again
            // before the request goes out.
            if (progress.status != Progress.LOADING) {
                return;
            }
            response = mCall.execute();
            // A 200 means the server ignored the Range header and sent the body from byte 0, so
            // start goes back to 0. A 206 keeps start.
            if (response.code() == 200) {
                start = 0; // the server sent the whole body
            } else if (response.code() != 206) {
                throw new IOException("HTTP " + response.code());
            }
            long length = response.body().contentLength();
            // Example: start 4096 plus a content length of 6000 gives a total of 10096. An unknown
            // length (negative) keeps the total at -1.
            progress.totalSize = length < 0 ? -1 : start + length;
            progress.currentSize = start;
            out = new RandomAccessFile(file, "rw");
            // Truncating to start drops any stale bytes past it, for example the whole old file
            // after a 200.
            out.setLength(start);
            out.seek(start);
            InputStream in = response.body().byteStream();
            byte[] buffer = new byte[8192];
            long lastPost = 0;
            long lastSize = start;
            int read;
            // The status is read on every pass, so a pause ends the loop after the current chunk,
            // or sooner when the cancel breaks the read.
            while (progress.status == Progress.LOADING && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                progress.currentSize += read;
                if (progress.totalSize > 0) {
                    // Only a known total updates fraction; with an unknown length the fraction
                    // stays as it was.
                    progress.fraction = progress.currentSize * 1f / progress.totalSize;
                }
                long now = SystemClock.elapsedRealtime();
                // lastPost starts at 0, so the first chunk posts without waiting, and no speed is
                // computed for it. After that the speed is bytes per second, for example 51200
                // bytes over 250 ms gives 204800.
                if (now - lastPost >= PROGRESS_INTERVAL_MS) {
                    if (lastPost > 0) {
                        progress.speed = (progress.currentSize - lastSize) * 1000 / (now - lastPost);
                    }
                    lastPost = now;
                    lastSize = progress.currentSize;
                    post(Event.PROGRESS, null);
                }
            }
            // The loop ended either because the stream ran out or because the status changed. The
            // lock keeps a pause from slipping in between this check and FINISH.
            synchronized (this) {
                if (progress.status != Progress.LOADING) {
                    save();
                    return; // paused
                }
                progress.status = Progress.FINISH;
                progress.fraction = 1f;
                // The total is set to the bytes actually written, which also covers a body of
                // unknown length.
                progress.totalSize = progress.currentSize;
                progress.speed = 0;
            }
            // The file is closed before FINISH is posted, and out is set to null so the finally
            // block does not close it twice.
            out.close();
            out = null;
            save();
            post(Event.FINISH, file);
        } catch (IOException e) {
            // This catches a cancel from pause, the HTTP error thrown above, and read or write
            // failures alike; only the status tells them apart.
            synchronized (this) {
                if (progress.status != Progress.LOADING) {
                    save(); // cancelled by pause: keep the bytes written so far
                    return;
                }
                progress.status = Progress.ERROR;
                progress.exception = e;
                progress.speed = 0;
            }
            save();
            post(Event.ERROR, null);
        } finally {
            // Cleared so that a later pause does not cancel a call that has already ended.
            mCall = null;
            if (response != null) {
                // Closing the response here releases the body on every exit, including the early
                // returns.
                response.close();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private enum Event {START, PROGRESS, ERROR, FINISH, REMOVE, RESTART}

    /**
     * The listeners are copied on the calling thread, so one registered after this call misses the
     * event. The progress passed is the live object, so callbacks read its values as they are when
     * the callback runs.
     */
    private void post(final Event event, final File file) {
        final List<DownloadListener> listeners;
        synchronized (mListeners) {
            listeners = new ArrayList<>(mListeners.values());
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners) {
                    switch (event) {
                        case START:
                            listener.onStart(progress);
                            break;
                        case PROGRESS:
                            listener.onProgress(progress);
                            break;
                        case ERROR:
                            listener.onError(progress);
                            break;
                        case FINISH:
                            listener.onFinish(file, progress);
                            break;
                        case REMOVE:
                            listener.onRemove(progress);
                            break;
                        case RESTART:
                            listener.onReStart(DownloadTask.this);
                            break;
                    }
                }
            }
        });
    }
}
