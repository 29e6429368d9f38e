/*
 * Sums and empties the app's internal cache directory and, only when external storage is mounted,
 * its external cache directory, walking each tree recursively. getTotalCacheSize formats the byte
 * sum with FileSizeUtils.getSize. clearAllCache deletes everything inside the two directories but
 * keeps the directories themselves. The methods are static, so the lazily created singleton holds
 * no state they use.
 */
package com.mireto.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Size and clearing of the app's cache folders (internal cache and, when mounted, external cache).
 */
public class CacheUtils {
    private static CacheUtils sInstance;

    private CacheUtils() {
    }

    public static synchronized CacheUtils getInstance() {
        if (sInstance == null) {
            sInstance = new CacheUtils();
        }
        return sInstance;
    }

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalCacheDir can return null, and getFolderSize then counts 0.
            size += getFolderSize(context.getExternalCacheDir());
        }
        return FileSizeUtils.getSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        // A file counts by its length, a folder by the sum of its children, and a folder whose
        // listing fails (listFiles returns null) by 0.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // File.delete removes only an empty directory, so the child is emptied first; the
                // delete result is not checked.
                deleteContents(child);
                child.delete();
            }
        }
    }
}
