package com.mireto.browser.stream.bean.request;

import android.content.Context;
import android.os.Build;

/**
 * The device and client facts sent (as JSON, encrypted) in the header of every feed request.
 * No Context is kept, so Gson can serialize it.
 */
public class ClientInfo {
    /**
     * One instance per process. The package name comes from the first caller's context; later
     * contexts are ignored.
     */
    private static ClientInfo sInstance;

    private String packageName;
    /**
     * Build values are read once, when the instance is made.
     */
    private String model = Build.MODEL;
    private String brand = Build.BRAND;
    private String osVersion = Build.VERSION.RELEASE;
    private int sdkInt = Build.VERSION.SDK_INT;
    /**
     * Zero or null until the matching setter runs.
     */
    private long clientStartTime;
    private String androidId;
    private String ip;
    private String baiduId;

    public static synchronized ClientInfo getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ClientInfo();
            sInstance.packageName = context.getPackageName();
        }
        return sInstance;
    }

    public void setClientStartTime(long clientStartTime) {
        this.clientStartTime = clientStartTime;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setBaiduId(String baiduId) {
        this.baiduId = baiduId;
    }
}
