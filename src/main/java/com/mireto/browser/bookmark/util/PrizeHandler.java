package com.mireto.browser.bookmark.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that holds its target weakly and hands messages on only while the target
 * is alive.
 */
public abstract class PrizeHandler<T> extends Handler {
    /**
     * Weak, so a queued message does not keep a finished target in memory.
     */
    private final WeakReference<T> mTarget;

    public PrizeHandler(T target) {
        // Always the main looper, whichever thread constructs the handler.
        super(Looper.getMainLooper());
        mTarget = new WeakReference<>(target);
    }

    @Override
    public void handleMessage(Message msg) {
        T target = mTarget.get();
        // Messages for a target already collected are dropped silently.
        if (target != null) {
            handleMessage(msg, target);
        }
    }

    protected abstract void handleMessage(Message msg, T target);
}
