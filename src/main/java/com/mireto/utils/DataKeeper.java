/*
 * Wraps one private SharedPreferences file opened through the application context, so a DataKeeper
 * made from an Activity holds no reference to it. Reads return fixed defaults for a missing key
 * ("", 0, 0L or false), so a stored zero or false looks the same as no value. Each save builds a
 * fresh editor and applies it before returning it.
 */
package com.mireto.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value settings of the app, kept in one SharedPreferences file. Every save call stores the
 * value at once; the returned editor lets callers chain commit() as well.
 */
public class DataKeeper {
    private static final String PREFS_NAME = "data_keeper";
    private final SharedPreferences mPrefs;

    public DataKeeper(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return mPrefs.getString(key, "");
    }

    public int getInt(String key) {
        return mPrefs.getInt(key, 0);
    }

    public long getLong(String key) {
        return mPrefs.getLong(key, 0L);
    }

    public boolean getBool(String key) {
        return mPrefs.getBoolean(key, false);
    }

    public SharedPreferences.Editor saveString(String key, String value) {
        return store(mPrefs.edit().putString(key, value));
    }

    public SharedPreferences.Editor saveInt(String key, int value) {
        return store(mPrefs.edit().putInt(key, value));
    }

    public SharedPreferences.Editor saveLong(String key, long value) {
        return store(mPrefs.edit().putLong(key, value));
    }

    public SharedPreferences.Editor saveBool(String key, boolean value) {
        return store(mPrefs.edit().putBoolean(key, value));
    }

    /**
     * Same as saveInt, but the editor is dropped.
     */
    public void setInt(String key, int value) {
        saveInt(key, value);
    }

    private SharedPreferences.Editor store(SharedPreferences.Editor editor) {
        // apply updates the in-memory values at once and writes the file in the background, so a
        // get right after a save already sees the new value.
        editor.apply();
        return editor;
    }
}
