/*
 * Checks whether a package is installed by asking the application's PackageManager for its info; a
 * NameNotFoundException from that lookup means it is not installed.
 */
package com.mireto.utils;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.mireto.browser.app.AppBase;

public class PackageUtils {

    private PackageUtils() {
    }

    /**
     * True when an app with this package name is installed.
     */
    public static boolean isInstall(String packageName) {
        // Null or empty names answer false without querying the PackageManager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            AppBase.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
