/*
 * Keeps one DownloadTask per tag in a process-wide map, so request and restore hand back the task
 * already held for a tag instead of making a second one. Every read or write of the map locks on
 * the map itself. Tasks made by request save into the current folder, and restored tasks keep
 * their stored progress. All tasks run on the one shared XExecutor, and listeners for the moment
 * every task has ended are registered with that pool through this class.
 */
package com.mireto.download.okserver;

import com.mireto.browser.download.constant.XDownloadConstants;
import com.mireto.download.model.Progress;
import com.mireto.download.okserver.download.DownloadTask;
import com.mireto.download.okserver.task.XExecutor;
import com.mireto.download.request.GetRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The tasks of this process by tag, the folder new tasks save to and the pool they run on.
 */
public class OkDownload {
    /**
     * Created eagerly when the class loads; getInstance and the static restore both work on this
     * one object.
     */
    private static final OkDownload INSTANCE = new OkDownload();
    /**
     * LinkedHashMap keeps insertion order, so the copy from getTaskMap lists tasks in the order
     * they were first requested or restored.
     */
    private final Map<String, DownloadTask> mTaskMap = new LinkedHashMap<>();
    /**
     * The pool shared by every task; DownloadTask.start submits the task here.
     */
    private final XExecutor mThreadPool = new XExecutor(XDownloadConstants.COREPOOLSIZE);
    private String mFolder = XDownloadConstants.PRIZEBROWSER_DOWNLOAD_FILENAME;

    public static OkDownload getInstance() {
        return INSTANCE;
    }

    /**
     * The live task of each progress's tag, or an unstarted task over the stored progress.
     */
    public static List<DownloadTask> restore(List<Progress> progressList) {
        // When a tag is already held, the stored progress is ignored and the live task is
        // returned. A tag that appears twice in the list yields the same task twice.
        List<DownloadTask> tasks = new ArrayList<>();
        synchronized (INSTANCE.mTaskMap) {
            for (Progress progress : progressList) {
                DownloadTask task = INSTANCE.mTaskMap.get(progress.tag);
                if (task == null) {
                    task = new DownloadTask(progress);
                    INSTANCE.mTaskMap.put(progress.tag, task);
                }
                tasks.add(task);
            }
        }
        return tasks;
    }

    public DownloadTask request(String tag, GetRequest<File> request) {
        synchronized (mTaskMap) {
            DownloadTask task = mTaskMap.get(tag);
            if (task == null) {
                // The new task is in state NONE; nothing runs until its start is called.
                task = new DownloadTask(tag, request, mFolder);
                mTaskMap.put(tag, task);
            }
            return task;
        }
    }

    public DownloadTask getTask(String tag) {
        synchronized (mTaskMap) {
            return mTaskMap.get(tag);
        }
    }

    public Map<String, DownloadTask> getTaskMap() {
        synchronized (mTaskMap) {
            // The copy is made under the lock, so callers can iterate it while other threads add
            // or remove tasks.
            return new LinkedHashMap<>(mTaskMap);
        }
    }

    public void removeTask(String tag) {
        synchronized (mTaskMap) {
            // This only unlinks the task and neither pauses it nor deletes its file;
            // DownloadTask.remove pauses first and then calls this.
            mTaskMap.remove(tag);
        }
    }

    public String getFolder() {
        return mFolder;
    }

    public XExecutor getThreadPool() {
        return mThreadPool;
    }

    public void addOnAllTaskEndListener(XExecutor.OnAllTaskEndListener listener) {
        mThreadPool.addOnAllTaskEndListener(listener);
    }

    public void removeOnAllTaskEndListener(XExecutor.OnAllTaskEndListener listener) {
        mThreadPool.removeOnAllTaskEndListener(listener);
    }
}
