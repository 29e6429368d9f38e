/*
 * Opens files through ACTION_VIEW with a FileProvider content URI; installNormal uses it with the
 * package-archive MIME type so the system installer handles the apk, and getVersionCode reads the
 * version straight from an apk file.
 */
package com.mireto.browser.download.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Installing a downloaded apk through the system installer, and reading an apk's version code.
 */
public class PackageUtil {
    /**
     * Must equal the authority of the FileProvider declared in the manifest, or getUriForFile
     * throws IllegalArgumentException.
     */
    public static final String AUTHORITY = "com.mireto.browser.fileProvider";

    public static void installNormal(Context context, String apkPath) {
        // A null path or a missing file returns without any message to the user.
        if (apkPath == null || !new File(apkPath).exists()) {
            return;
        }
        context.startActivity(viewIntent(context, new File(apkPath), "application/vnd.android.package-archive"));
    }

    /** ACTION_VIEW of the file through the FileProvider, for a new task. */
    public static Intent viewIntent(Context context, File file, String mimeType) {
        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        // The read grant lets the receiving app open the content URI; NEW_TASK is required when
        // the context is not an Activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static int getVersionCode(Context context, String apkPath) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        // -1 when the file cannot be parsed as an apk.
        return info == null ? -1 : info.versionCode;
    }
}
