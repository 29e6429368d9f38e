/*
 * Writes one info log line per download callback. Each line carries the task's tag and the data
 * that event holds: the sizes for progress, the exception for errors, and the file for completion.
 */
package com.mireto.browser.download.listener;

import com.mireto.download.model.Progress;
import com.mireto.download.okserver.download.DownloadListener;
import com.mireto.download.okserver.download.DownloadTask;
import com.mireto.utils.LogUtils;

import java.io.File;

/**
 * Logs every event of a task; subclasses add what happens when a download finishes.
 */
public class DownloadLogListener extends DownloadListener {
    private static final String TAG = "DownloadLogListener";

    public DownloadLogListener() {
        super(TAG);
    }

    @Override
    public void onStart(Progress progress) {
        LogUtils.i(TAG, "onStart: " + progress.tag);
    }

    @Override
    public void onProgress(Progress progress) {
        // Logs on every progress call, showing bytes received so far over the total size.
        LogUtils.i(TAG, "onProgress: " + progress.tag + " " + progress.currentSize + "/" + progress.totalSize);
    }

    @Override
    public void onError(Progress progress) {
        LogUtils.i(TAG, "onError: " + progress.tag + " " + progress.exception);
    }

    @Override
    public void onFinish(File file, Progress progress) {
        // Logs the finished file rather than the tag; an override that does not call super drops
        // this line.
        LogUtils.i(TAG, "onFinish: " + file);
    }

    @Override
    public void onRemove(Progress progress) {
        LogUtils.i(TAG, "onRemove: " + progress.tag);
    }

    @Override
    public void onReStart(DownloadTask task) {
        LogUtils.i(TAG, "onReStart: " + task.progress.tag);
    }
}
