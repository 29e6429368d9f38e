/*
 * A fixed-size pool that counts each command from execute until its afterExecute. When the count
 * falls back to zero, it posts onAllTaskEnd to every listener on the main thread. Core threads
 * time out after 60 s idle, so an idle pool holds no threads.
 */
package com.mireto.download.okserver.task;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread pool of the download tasks; tells its listeners on the main thread when the last queued or
 * running task has ended.
 */
public class XExecutor extends ThreadPoolExecutor {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so listeners can be added or removed from any thread, even inside
     * onAllTaskEnd, while the loop runs.
     */
    private final List<OnAllTaskEndListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * The count goes up before submission, so a command's own afterExecute never sees a count that
     * lacks it.
     */
    private final AtomicInteger mPending = new AtomicInteger();

    public interface OnAllTaskEndListener {
        void onAllTaskEnd();
    }

    public XExecutor(int poolSize) {
        // With core equal to max and an unbounded queue, at most poolSize tasks run at once and
        // the rest wait in order.
        super(poolSize, poolSize, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        allowCoreThreadTimeOut(true);
    }

    @Override
    public void execute(Runnable command) {
        mPending.incrementAndGet();
        super.execute(command);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // Example: three tasks submitted give a count of 3, and whichever finishes last brings it
        // to 0 and fires. A task that returns early, such as a paused one, still counts as ended.
        if (mPending.decrementAndGet() == 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnAllTaskEndListener listener : mListeners) {
                        listener.onAllTaskEnd();
                    }
                }
            });
        }
    }

    public void addOnAllTaskEndListener(OnAllTaskEndListener listener) {
        mListeners.add(listener);
    }

    public void removeOnAllTaskEndListener(OnAllTaskEndListener listener) {
        mListeners.remove(listener);
    }
}
