package com.mireto.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FileSizeUtils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private FileSizeUtils() {
    }

    /**
     * Human-readable size, e.g. 512 gives "512B", 1536 gives "1.5KB", 3145728 gives "3MB"
     * (at most two decimals). Zero or less gives "0B".
     */
    public static String getSize(long bytes) {
        if (bytes <= 0) {
            return "0B";
        }
        double size = bytes;
        int unit = 0;
        // Stops at TB, so larger sizes stay in TB, e.g. "2048TB".
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        // Locale.US keeps a dot as the separator whatever the device locale.
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(size) + UNITS[unit];
    }
}
