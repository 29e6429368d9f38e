package com.mireto.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    /**
     * Zero-padded fields, so string order matches date order.
     */
    private static final String DAY_PATTERN = "yyyy-MM-dd";

    private TimeUtils() {
    }

    public static long date2Millis(Date date) {
        return date.getTime();
    }

    public static Date getNowDate() {
        return new Date();
    }

    public static long getNowMills() {
        return System.currentTimeMillis();
    }

    /**
     * The local day of the time, as "yyyy-MM-dd"; two times give the same string when they fall on
     * the same day.
     */
    public static String millis2DayString(long millis) {
        // A new formatter per call, since SimpleDateFormat is not thread-safe. Locale.US keeps the
        // digits ASCII.
        return new SimpleDateFormat(DAY_PATTERN, Locale.US).format(new Date(millis));
    }

    /**
     * Header text for the day of the time: "今天" (today), "昨天" (yesterday), else "yyyy-MM-dd".
     */
    public static String getDateFormat(long millis) {
        // Midnight today in the default time zone.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long startOfToday = today.getTimeInMillis();
        // Steps by calendar day rather than by 24 hours, so a day with a clock change still counts
        // as one day.
        today.add(Calendar.DAY_OF_MONTH, -1);
        long startOfYesterday = today.getTimeInMillis();
        // Plus 2 from yesterday gives tomorrow. Later times fall through to the date string.
        today.add(Calendar.DAY_OF_MONTH, 2);
        long startOfTomorrow = today.getTimeInMillis();
        if (millis >= startOfToday && millis < startOfTomorrow) {
            return "今天";
        }
        if (millis >= startOfYesterday && millis < startOfToday) {
            return "昨天";
        }
        return millis2DayString(millis);
    }
}
