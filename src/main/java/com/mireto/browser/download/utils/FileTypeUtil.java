/*
 * Derives a file name from a download URL and sorts a file name into a coarse type key by the
 * extension that getExtension returns.
 */
package com.mireto.browser.download.utils;

import java.net.URLDecoder;
import java.util.Locale;

/**
 * File names from URLs and the type key of a file name ("apk", "image", ... or "all").
 */
public class FileTypeUtil {

    /** The last path segment of the URL without query or fragment, URL-decoded; never null. */
    public static String handleUrl(String url) {
        if (url == null) {
            return "";
        }
        String path = url;
        int cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        // URLDecoder also turns '+' into a space; a malformed escape such as "%zz" throws, and the
        // raw segment is returned instead.
        try {
            return URLDecoder.decode(name, "UTF-8");
        } catch (Exception e) {
            return name;
        }
    }

    public static String getFileIconAndTypeName(String fileName) {
        String ext = getExtension(fileName);
        // The extension is already lower-case and never null, so "PNG" matches the "png" case;
        // unknown or missing extensions give "all".
        switch (ext) {
            case "apk":
                return "apk";
            case "jpg": case "jpeg": case "png": case "gif": case "bmp": case "webp":
                return "image";
            case "mp3": case "wav": case "aac": case "flac": case "ogg": case "m4a":
                return "audio";
            case "mp4": case "3gp": case "avi": case "mkv": case "flv": case "rmvb": case "mov":
                return "video";
            case "txt": case "doc": case "docx": case "xls": case "xlsx": case "ppt": case "pptx": case "pdf":
                return "doc";
            case "zip": case "rar": case "7z": case "gz": case "tar":
                return "zip";
            default:
                return "all";
        }
    }

    public static String getExtension(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        // Text after the last dot only: "a.tar.gz" gives "gz" (type "zip"), "Photo.JPG " gives
        // "jpg", and "readme" gives "".
        return dot < 0 ? "" : fileName.substring(dot + 1).trim().toLowerCase(Locale.ROOT);
    }
}
