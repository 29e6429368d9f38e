/*
 * Drives the download service from the UI side: each command method builds an Intent for
 * XDownloadService whose XDOWNLOAD_TYPE extra names the command and whose payload is either a
 * Bundle under XDOWNLOAD_PARAMS or an AppInfo under XDOWNLOAD_UPGRADE_INFO, then hands it to
 * startService. The task-list getters read the static mService when it is set and otherwise
 * restore tasks from the DownloadManager database through OkDownload. bindToService and
 * unbindToService take the same ServiceConnection.
 */
package com.mireto.browser.download.utils;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;

import com.mireto.browser.data.bean.AppInfo;
import com.mireto.browser.download.service.XDownloadService;
import com.mireto.download.db.DownloadManager;
import com.mireto.download.okserver.OkDownload;
import com.mireto.download.okserver.download.DownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Commands to XDownloadService (started with its XDownloadType) and the task lists of the bound
 * service.
 */
public class AIDLUtils {
    /**
     * Nothing in this class assigns it; while it stays null, getFinished and getDownloading fall
     * back to the database.
     */
    public static XDownloadService mService;

    /**
     * The type string is passed through as given, unlike startServiceUpgrade, which fixes it to
     * "apk".
     */
    public static void onStartServiceDownload(Context context, String url, String type, String fileName) {
        Bundle params = new Bundle();
        params.putString(XDownloadService.XDOWNLOAD_URL, url);
        params.putString(XDownloadService.XDOWNLOAD_URL_TYPE, type);
        params.putString(XDownloadService.XDOWNLOAD_URL_NAME, fileName);
        start(context, XDownloadService.START_DOWNLOAD, params);
    }

    public static void startServiceUpgrade(Context context, String url, String name, String iconUrl, String md5) {
        Bundle params = new Bundle();
        params.putString(XDownloadService.XDOWNLOAD_URL, url);
        params.putString(XDownloadService.XDOWNLOAD_URL_TYPE, "apk");
        params.putString(XDownloadService.XDOWNLOAD_URL_NAME, name);
        params.putString(XDownloadService.XDOWNLOAD_URL_ICON, iconUrl);
        params.putString(XDownloadService.XDOWNLOAD_URL_MD5, md5);
        start(context, XDownloadService.START_UPGRADE, params);
    }

    public static void startService(Context context) {
        context.startService(new Intent(context, XDownloadService.class));
    }

    /**
     * A null info returns before any Intent is built, so the service is not started; from becomes
     * the command type, as doUpgradeInfoSilent does with START_UPGRADE_SILENT.
     */
    public static void doUpgradeInfo(Context context, AppInfo info, int from) {
        if (info == null) {
            return;
        }
        context.startService(new Intent(context, XDownloadService.class)
                .putExtra(XDownloadService.XDOWNLOAD_TYPE, from)
                .putExtra(XDownloadService.XDOWNLOAD_UPGRADE_INFO, info));
    }

    public static void doUpgradeInfoSilent(Context context, AppInfo info) {
        doUpgradeInfo(context, info, XDownloadService.START_UPGRADE_SILENT);
    }

    public static List<DownloadTask> getFinished() {
        if (mService != null) {
            // Copied into a new list so callers can change the result without touching the
            // service's own list.
            return new ArrayList<>(mService.getFinished());
        }
        return OkDownload.restore(DownloadManager.getInstance().getFinished());
    }

    public static List<DownloadTask> getDownloading() {
        if (mService != null) {
            return new ArrayList<>(mService.getDownloading());
        }
        return OkDownload.restore(DownloadManager.getInstance().getDownloading());
    }

    public static void bindToService(Context context, ServiceConnection connection) {
        Intent intent = new Intent(context, XDownloadService.class);
        // Starting before binding keeps the service running after unbindToService, since a started
        // service lives until it is stopped, not until its last client unbinds.
        context.startService(intent);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public static void unbindToService(Context context, ServiceConnection connection) {
        // unbindService throws IllegalArgumentException for a connection that is not bound, so
        // calling this twice or without a bind does nothing.
        try {
            context.unbindService(connection);
        } catch (IllegalArgumentException notBound) {
            // never bound
        }
    }

    /**
     * Shared by the Bundle-based commands: one Intent with the command type and its parameter
     * Bundle.
     */
    private static void start(Context context, int type, Bundle params) {
        context.startService(new Intent(context, XDownloadService.class)
                .putExtra(XDownloadService.XDOWNLOAD_TYPE, type)
                .putExtra(XDownloadService.XDOWNLOAD_PARAMS, params));
    }
}
