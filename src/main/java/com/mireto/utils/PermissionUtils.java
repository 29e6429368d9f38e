/*
 * Requests Android runtime permissions and routes the outcome to a listener. requestPermissions
 * first checks each permission against the current process. If none is missing, the listener is
 * called at once; otherwise the listener is parked in a static map under the request code and the
 * activity asks the user. The host activity must pass its onRequestPermissionsResult call on to
 * this class, which takes the listener out of the map and reports which permissions were refused.
 */
package com.mireto.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: a request whose permissions are all granted answers at once; otherwise the
 * listener waits under its request code until the activity forwards the user's answer through
 * onRequestPermissionsResult.
 */
public class PermissionUtils {
    /**
     * Shared by all callers and guarded by its own lock; a second request with the same code
     * replaces the listener still waiting under it.
     */
    private static final SparseArray<OnPermissionListener> sListeners = new SparseArray<>();

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied(String[] deniedPermissions);
    }

    private PermissionUtils() {
    }

    public static void requestPermissions(Context context, int requestCode, String[] permissions, OnPermissionListener listener) {
        List<String> denied = getDenied(context, permissions);
        if (denied.isEmpty()) {
            if (listener != null) {
                listener.onPermissionGranted();
            }
            return;
        }
        if (context instanceof Activity) {
            synchronized (sListeners) {
                sListeners.put(requestCode, listener);
            }
            ((Activity) context).requestPermissions(permissions, requestCode);
        } else if (listener != null) {
            // Only an activity can ask the user.
            listener.onPermissionDenied(denied.toArray(new String[0]));
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        OnPermissionListener listener;
        synchronized (sListeners) {
            listener = sListeners.get(requestCode);
            // Removed on lookup, so each listener is answered at most once.
            sListeners.remove(requestCode);
        }
        if (listener == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A missing grant result counts as denied; for example, three permissions with two
            // results deny the third.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An answer with no permissions is reported as denied with an empty list, not as granted.
        if (denied.isEmpty() && permissions.length > 0) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied(denied.toArray(new String[0]));
        }
    }

    private static List<String> getDenied(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
