/*
 * Schedules and cancels one repeating alarm that starts the given service class with
 * START_UPGRADE_ALARM as its XDOWNLOAD_TYPE. Both methods build the PendingIntent the same way, so
 * stopPollingService cancels the alarm that startPollingService set for the same class.
 */
package com.mireto.browser.download.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.mireto.browser.download.service.XDownloadService;

/**
 * A repeating alarm that starts the service with START_UPGRADE_ALARM while the screen is off.
 */
public class PollMgrUtil {
    /**
     * 5 * 60 * 1000 = 300000 ms, five minutes; also the delay before the first run.
     */
    private static final long INTERVAL_MS = 5 * 60 * 1000;

    public static void startPollingService(Context context, Class<?> cls) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and wakes the device
        // when due.
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + INTERVAL_MS,
                INTERVAL_MS, pendingIntent(context, cls));
    }

    public static void stopPollingService(Context context, Class<?> cls) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(pendingIntent(context, cls));
    }

    private static PendingIntent pendingIntent(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls).putExtra(XDownloadService.XDOWNLOAD_TYPE,
                XDownloadService.START_UPGRADE_ALARM);
        // PendingIntent matching ignores extras, so cancel finds the alarm by target class and
        // request code 0; FLAG_UPDATE_CURRENT replaces the extras of an existing one.
        return PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
