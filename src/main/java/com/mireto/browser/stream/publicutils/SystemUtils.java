package com.mireto.browser.stream.publicutils;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Package facts of files on the device.
 */
public class SystemUtils {

    /**
     * The package name an APK file declares; "" when it cannot be read.
     */
    public static String getApkFilePkgName(Context context, String apkPath) {
        try {
            // A file that cannot be parsed as a package gives null here, not an exception.
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
            if (info != null && info.packageName != null) {
                return info.packageName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An unreadable file, a null result, a null package name and any thrown exception all end
        // here.
        return "";
    }
}
