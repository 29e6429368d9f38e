package com.mireto.browser.download.utils;

import android.net.Uri;

/**
 * File names and type keys of downloads.
 */
public class FileTypeUtil {

    /**
     * The file name a URL names: its last path segment, decoded, without query or fragment; empty
     * when it has none.
     */
    public static String handleUrl(String url) {
        String name = url == null ? null : Uri.parse(url).getLastPathSegment();
        return name == null ? "" : name;
    }

    /**
     * The type key of a file name, stored with its download: "apk" for an .apk file, else "all".
     */
    public static String getFileIconAndTypeName(String fileName) {
        return fileName != null && fileName.toLowerCase().endsWith(".apk") ? "apk" : "all";
    }
}
