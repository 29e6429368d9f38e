package com.mireto.browser.stream.publicutils;

import android.text.TextUtils;

import java.io.File;

/**
 * File helpers of the feed and the download service.
 */
public class FileUtils {

    public static boolean isFileExist(String path) {
        // An empty path counts as absent.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Deletes a file, or a folder with its content.
     */
    public static boolean deleteGeneralFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        // Null for a plain file or an unreadable folder, so the recursion stops there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // A child's failure is ignored, but it then makes the folder's own delete return
                // false.
                delete(child);
            }
        }
        return file.delete();
    }
}
