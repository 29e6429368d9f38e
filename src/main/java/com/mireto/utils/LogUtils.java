/*
 * Thin wrappers over android.util.Log at error and info level; they use a fixed app tag unless the
 * caller gives one.
 */
package com.mireto.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "MiretoBrowser";

    private LogUtils() {
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
