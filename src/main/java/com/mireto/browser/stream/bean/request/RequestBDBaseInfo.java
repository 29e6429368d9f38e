package com.mireto.browser.stream.bean.request;

import android.content.Context;

import com.mireto.browser.stream.publicutils.Verification;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's identity for the content API and the signature of each request.
 */
public class RequestBDBaseInfo {
    private static RequestBDBaseInfo sInstance;

    public String appsid;
    /**
     * Empty until setSign runs.
     */
    public String signature = "";
    public long timestamp;
    /**
     * The data is signed as it stands, so any change to it needs another setSign.
     */
    public String data = "{}";

    public static synchronized RequestBDBaseInfo getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RequestBDBaseInfo();
            sInstance.appsid = context.getPackageName();
        }
        return sInstance;
    }

    /**
     * Refreshes the timestamp and signs appsid, timestamp and data (see Verification).
     */
    public void setSign(Context context) {
        // Every call stamps a new time and signs again.
        timestamp = System.currentTimeMillis();
        Map<String, String> params = new HashMap<>();
        params.put("appsid", appsid);
        params.put("timestamp", String.valueOf(timestamp));
        params.put("data", data);
        signature = Verification.getInstance().getSign(params);
    }
}
