/*
 * Formats a byte count in steps of 1024 with one decimal place.
 */
package com.mireto.mytest.xupgrade.util;

import java.text.DecimalFormat;

/**
 * Sizes as text.
 */
public class TextFormater {

    /**
     * "512B", "1.2KB", "3.4MB" or "1.1GB"; "" for a negative size.
     */
    public static String getDataSize(long size) {
        if (size < 0) {
            return "";
        }
        DecimalFormat format = new DecimalFormat("0.0");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            // For example, 1536 bytes gives 1.5 and so "1.5KB"; DecimalFormat uses the default
            // locale's decimal separator.
            return format.format(size / 1024f) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            // The long literal in the bound above keeps 1024^3 from overflowing int.
            return format.format(size / 1024f / 1024f) + "MB";
        }
        return format.format(size / 1024f / 1024f / 1024f) + "GB";
    }
}
