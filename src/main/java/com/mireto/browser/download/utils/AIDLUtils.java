package com.mireto.browser.download.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts the work of the download service (XDownloadService).
 */
public class AIDLUtils {

    private static final String SERVICE = "com.mireto.browser.download.service.XDownloadService";

    /**
     * Queues a new download of url, saved under fileName with the type key type (service command 1).
     */
    public static void onStartServiceDownload(Context context, String url, String type, String fileName) {
        Bundle params = new Bundle();
        params.putString("XDownloadUrl", url);
        params.putString("XDownloadUrlType", type);
        params.putString("XDownloadUrlName", fileName);
        Intent intent = new Intent().setClassName(context, SERVICE);
        intent.putExtra("XDownloadType", 1);
        intent.putExtra("XDownloadParams", params);
        context.startService(intent);
    }
}
