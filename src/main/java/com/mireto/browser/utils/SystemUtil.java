/*
 * Writes and reads a string under "persist.sys.tid" in Settings.System, so writing needs
 * permission to modify system settings, and reading returns null until a value is stored.
 */
package com.mireto.browser.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

public class SystemUtil {
    public static void saveKEY_TID(String uuid, Context ctx) {
        ContentResolver resolver = ctx.getContentResolver();
        Settings.System.putString(resolver, "persist.sys.tid", uuid);
    }

    public static String getKEY_TID(Context ctx) {
        return Settings.System.getString(ctx.getContentResolver(), "persist.sys.tid");
    }
}
