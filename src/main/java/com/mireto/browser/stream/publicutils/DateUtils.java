package com.mireto.browser.stream.publicutils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Display text of a news item's publish time.
 */
public class DateUtils {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * Turns "yyyy-MM-dd HH:mm:ss" or an epoch time (seconds or milliseconds) into short text:
     * "刚刚", "N分钟前", "N小时前", else "MM-dd". Empty or unreadable input gives "".
     */
    public static String StringToDate(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        Date date = null;
        String t = time.trim();
        // Up to 10 digits counts as seconds and longer as milliseconds: "90" is 90000 ms.
        if (t.matches("\\d+")) {
            long value = Long.parseLong(t);
            date = new Date(t.length() <= 10 ? value * 1000 : value);
        } else {
            try {
                // Read in the device's default time zone.
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(t);
            } catch (ParseException e) {
                return "";
            }
        }
        long diff = System.currentTimeMillis() - date.getTime();
        // 150000 ms ago gives "2分钟前" and 2 hours gives "2小时前". Future times and times a day or
        // more old fall through to "MM-dd".
        if (diff >= 0 && diff < MINUTE) {
            return "刚刚";
        } else if (diff >= 0 && diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff >= 0 && diff < DAY) {
            return diff / HOUR + "小时前";
        }
        return new SimpleDateFormat("MM-dd", Locale.CHINA).format(date);
    }
}
