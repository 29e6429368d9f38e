/*
 * A single shared preferences object built on BaseSharedSharedPreferences: getInstance creates it
 * lazily under double-checked locking, setBaiduId writes the value asynchronously with apply, and
 * getBaiduId reads it back with an empty default.
 */
package com.mireto.browser.stream.manager;

import android.content.Context;

public class SPManager extends BaseSharedSharedPreferences {

    private static SPManager INSTANCE = null;

    public static SPManager getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (SPManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SPManager(context);
                }
            }
        }
        return INSTANCE;
    }

    public SPManager(Context context) {
        super(context);
    }

    public void setBaiduId(String baiduId) {
        editor.putString(KEY_BAIDU_ID, baiduId);
        editor.apply();
    }

    public String getBaiduId() {
        return sharedPreferences.getString(KEY_BAIDU_ID, "");
    }


}
