/*
 * Shows toasts against the application instance from any thread: on the main thread the toast is
 * made directly, and elsewhere the same call is posted to a handler on the main looper.
 */
package com.mireto.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.mireto.browser.app.AppBase;

/**
 * Toasts on the application context; calls from other threads are posted to the main thread.
 */
public class ToastUtils {
    /**
     * Bound to the main looper when the class loads, so posted toasts run on the main thread
     * whichever thread loaded the class.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void showShort(int resId) {
        showShort(AppBase.getInstance().getString(resId));
    }

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final CharSequence text, final int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppBase.getInstance(), text, duration).show();
        } else {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppBase.getInstance(), text, duration).show();
                }
            });
        }
    }
}
