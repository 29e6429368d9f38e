/*
 * Gates all library logging behind one static flag, which starts as false.
 */
package com.selvanix.core.util;

import android.util.Log;

/**
 * android.util.Log output of the library, off until enableLog(true).
 */
public class Logger {

    private static final String TAG = "selvanix";
    private static boolean enabled;

    public static void enableLog(boolean enable) {
        enabled = enable;
    }

    public static void d(String msg) {
        if (enabled) {
            // String.valueOf lets a null message log as the text "null".
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (enabled) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
