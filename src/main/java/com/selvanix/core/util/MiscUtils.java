/*
 * Stateless static helpers for reading streams, copying to the clipboard, making view ids,
 * querying memory, checking strings and JSON, detecting running services and formatting byte
 * sizes. The only shared state is the atomic counter behind generateViewId.
 */
package com.selvanix.core.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;

import com.google.gson.JsonElement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

public class MiscUtils {

    /**
     * Starts at 1, so the first generateViewId call returns 1.
     */
    private static final AtomicInteger viewIdCounter = new AtomicInteger(1);

    /**
     * readLine strips line terminators and the lines are joined directly, so "a\nb" becomes "ab".
     * An IOException mid-read is printed and the text read so far is returned. Closing the reader
     * also closes the stream.
     */
    public static String convertStreamToString(final InputStream is) {
        if (is == null) {
            return null;
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
        StringBuffer sb = new StringBuffer();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    public static void copyToClipBoard(Context context, CharSequence clipText) {
        // Below Honeycomb the older text clipboard is used. Newer versions wrap the text in
        // ClipData with a fixed label.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(clipText);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("from xiami", clipText);
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * Compare-and-set loop: it reads the current value, computes the next one and retries if
     * another thread changed the counter in between. Each call returns a distinct value in
     * 1..0xFFFFFF, and the call after 0xFFFFFF returns 1.
     */
    public static int generateViewId() {
        for (;;) {
            final int result = viewIdCounter.get();
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF)
                newValue = 1; // wrap around at 24-bits
            if (viewIdCounter.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    /**
     * Finds the first running process with that exact name, records its pid, then queries memory
     * info for each recorded pid. The PackageName argument is not consulted.
     */
    public static void getMeminfo(Context context, String PackageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        List<ActivityManager.RunningAppProcessInfo> apps = am.getRunningAppProcesses();

        Map<Integer, String> pidMap = new TreeMap<Integer, String>();
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : apps) {
            if (runningAppProcessInfo.processName.equals("fm.xiami.main")) {
                pidMap.put(runningAppProcessInfo.pid, runningAppProcessInfo.processName);
                break;
            }
        }

        Set<Integer> keys = pidMap.keySet();
        for (int key : keys) {
            int pids[] = new int[1];
            pids[0] = key;
            am.getProcessMemoryInfo(pids);
        }
    }

    public static boolean isAllEnglish(String str) {
        // Null counts as all English. An empty string fails because "+" needs one character.
        // "Hello World" passes and "abc1" fails.
        return str == null || str.matches("[a-zA-Z\\s]+");
    }

    /**
     * Treats JSON null, empty arrays and empty objects as null. Example: [] and {} return true,
     * while {"a":1} returns false.
     */
    public static boolean isNull(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return true;
        }

        String json = element.toString();
        return "null".equals(json) || "".equals(json) || "[]".equals(json) || "{}".equals(json);
    }

    /**
     * Character.isDigit also accepts non-ASCII Unicode digits. Signs and decimal points fail, so
     * "-1" and "1.5" return false.
     */
    public static boolean isNumeric(CharSequence charSequence) {
        if (charSequence == null || charSequence.length() == 0) {
            return false;
        }
        for (int i = 0, length = charSequence.length(); i < length; i++) {
            if (!Character.isDigit(charSequence.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Matches the service class name against every running service's component class name.
     * Integer.MAX_VALUE asks for all of them.
     */
    public static <T extends Service> boolean isServiceRunning(Class<T> clazz, Context context) {
        final ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager
                    .getRunningServices(Integer.MAX_VALUE)) {
                if (clazz.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String toReadableSize(long bytes) {
        if (bytes < 1024)
            return bytes + " B";
        // exp is the floor of the base-1024 logarithm and picks the unit letter. Example: 1536
        // gives exp 1, 'K' and "1.5 KB", and 5000000 gives exp 2, 'M' and "4.8 MB".
        int exp = (int) (Math.log(bytes) / Math.log(1024));
        String pre = String.valueOf("KMGTPE".charAt(exp - 1));
        return String.format(Locale.ENGLISH, "%.1f %sB", bytes / Math.pow(1024, exp), pre);
    }
}
