package com.mireto.browser.http;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.google.gson.JsonObject;
import com.mireto.browser.R;
import com.mireto.browser.app.AppBase;
import com.mireto.browser.stream.publicutils.XXTEAUtil;
import com.mireto.browser.utils.SystemUtil;

/**
 * The app's own API: its base URL (setting R.string.api_base_url) and the PARAMS header that
 * carries the encoded client info.
 */
public class CmdConnector {

    /**
     * Read from the string resource each time it is requested.
     */
    public static String getHttpUrl() {
        return AppBase.getInstance().getString(R.string.api_base_url);
    }

    /**
     * The client info (package, version, device tid) as JSON, encoded as the feed's headers are.
     */
    public static String getParamsEncypt(Context context) {
        JsonObject info = new JsonObject();
        info.addProperty("package_name", context.getPackageName());
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.addProperty("version_code", pi.versionCode);
            info.addProperty("version_name", pi.versionName);
        } catch (Exception ignored) {
            // no package info: the server gets the package name only
        }
        String tid = SystemUtil.getKEY_TID(context);
        // A missing tid is sent as "", so the key is always present.
        info.addProperty("tid", tid == null ? "" : tid);
        // The whole JSON text is encoded as one string, for example
        // {"package_name":"…","version_code":…,"version_name":"…","tid":""}.
        return XXTEAUtil.getParamsEncypt(info.toString());
    }
}
