/*
 * Saves one int per call into a private shared-preferences file; apply writes it to disk in the
 * background.
 */
package com.mireto.browser.stream.publicutils;

import android.content.Context;

/**
 * Writes to the feed's preferences file.
 */
public class PreferencesUtils {
    private static final String NAME = "InforStream";

    public static void putInt(Context context, String key, int value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
