/*
 * A Handler whose messages are silently dropped while its active flag is false; HandlerBinder
 * flips the flag on pause, resume and release.
 */
package com.mireto.browser.utils.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class UIHandler extends Handler {

    protected volatile boolean mActive = false;

    public UIHandler(boolean active, Looper looper) {
        super(looper);
        this.mActive = active;
    }

    public UIHandler(boolean active, Looper looper, Callback callback) {
        super(looper, callback);
        this.mActive = active;
    }

    public void setActive(boolean active) {

        this.mActive = active;
    }

    /**
     * Messages that arrive while inactive are still taken off the queue, so they are lost rather
     * than delayed.
     */
    @Override
    public void dispatchMessage(Message msg) {

        if (mActive) {
            super.dispatchMessage(msg);
        }
    }
}
