/*
 * Lazily owns one main-thread UIHandler that forwards messages to a caller-supplied
 * Handler.Callback, and lets the owner pause, resume or release delivery. A lock serializes
 * handler creation with pause, resume and release, and the volatile fields let getHandler skip the
 * lock once a handler exists. The send methods all go through getHandler, so a send after release
 * builds a fresh handler that starts out inactive.
 */
package com.mireto.browser.utils.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mireto.browser.app.AppBase;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class HandlerBinder {

    private volatile UIHandler mHandler = null;

    private Handler.Callback mCallback = null;

    private volatile boolean mActive = true;

    private final Lock mLock = new ReentrantLock();

    /**
     * Using the application context's main looper makes every handler created here dispatch on the
     * main thread.
     */
    private final Context mContext = AppBase.getInstance();

    public HandlerBinder(Handler.Callback callback) {
        this.mCallback = callback;
    }

    /**
     * Passing null to removeCallbacksAndMessages drops every queued message and runnable, not just
     * those for one token.
     */
    public void release() {
        mLock.lock();
        try {
            if (null != mHandler) {
                this.mHandler.setActive(false);
                this.mHandler.removeCallbacksAndMessages(null);
            }
            this.mActive = false;
            this.mHandler = null;
            this.mCallback = null;
        } finally {
            mLock.unlock();
        }
    }

    /**
     * A handler that already exists keeps the callback it was built with; the new callback only
     * reaches a handler created later, for example after release.
     */
    public void resume(Handler.Callback callback) {
        mLock.lock();
        try {

            this.mActive = true;
            if (null != mHandler) {
                this.mHandler.setActive(true);
            }
            this.mCallback = callback;
        } finally {
            mLock.unlock();
        }

    }

    /**
     * Messages that arrive while paused are discarded at dispatch time, not held until resume.
     */
    public void pause() {
        mLock.lock();
        try {

            this.mActive = false;
            if (null != mHandler) {
                this.mHandler.setActive(false);
            }
        } finally {
            mLock.unlock();
        }

    }

    /**
     * Double-checked creation: the fast path reads without the lock, and the null check is
     * repeated inside it, so threads racing here share one handler.
     */
    public Handler getHandler() {
        // Reading the volatile field once into a local keeps a concurrent release from turning the
        // returned value into null.
        Handler handler = mHandler;
        if (null == handler) {
            mLock.lock();
            try {
                if (null == mHandler && !mActive) {
                    // While inactive the handler starts out dropping messages; it keeps the
                    // callback for when resume makes it active.
                    mHandler = new UIHandler(false, mContext.getMainLooper(), mCallback);
                } else if (null == mHandler) {
                    mHandler = new UIHandler(true, mContext.getMainLooper(), mCallback);
                }
                handler = mHandler;
            } finally {
                mLock.unlock();
            }
        }
        return handler;
    }

    public void sendEmptyMessage(int what) {
        Handler handler = getHandler();
        handler.sendEmptyMessage(what);
    }


    public void sendMessage(int what, int arg1, int arg2) {
        Handler handler = getHandler();
        Message.obtain(handler, what, arg1, arg2).sendToTarget();
    }

    public void sendMessage(int what, Object obj) {
        Handler handler = getHandler();
        Message.obtain(handler, what, obj).sendToTarget();
    }


    /**
     * The delay is in milliseconds, and Handler treats a negative delay as zero.
     */
    public void sendMessage(int what, int arg1, int arg2, Object obj, long delay) {
        Handler handler = getHandler();
        Message msg = Message.obtain(handler, what, arg1, arg2, obj);
        handler.sendMessageDelayed(msg, delay);
    }
}
