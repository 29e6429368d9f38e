/*
 * Answers connectivity questions from the ConnectivityManager, WifiManager and TelephonyManager of
 * the AppBase instance, and keeps no state of its own. getNetworkType is the core: it reads the
 * active NetworkInfo and returns NETWORK_NO when there is none or it isn't connected. Otherwise it
 * maps the transport, and for mobile the radio subtype, to a generation, and is4G is built on that
 * result. A missing system service yields false or NETWORK_NO rather than an exception.
 */
package com.mireto.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.mireto.browser.app.AppBase;

/**
 * State of the active network, read from the system services of the application context.
 */
public class NetworkUtils {

    /**
     * NETWORK_NO means no connected active network. NETWORK_UNKNOWN is a connected network of an
     * unmapped kind: neither Wi-Fi nor mobile, or a mobile subtype not listed in getNetworkType.
     */
    public enum NetworkType {
        NETWORK_WIFI,
        NETWORK_4G,
        NETWORK_3G,
        NETWORK_2G,
        NETWORK_UNKNOWN,
        NETWORK_NO
    }

    private NetworkUtils() {
    }

    private static NetworkInfo getActiveNetworkInfo() {
        // A null ConnectivityManager gives null, which the callers read as no network.
        ConnectivityManager cm = (ConnectivityManager) AppBase.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean getWifiEnabled() {
        // Reports only whether the Wi-Fi radio is switched on, not whether it is connected.
        WifiManager wm = (WifiManager) AppBase.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm != null && wm.isWifiEnabled();
    }

    /**
     * Mobile data switched on; falls back to "the active network is mobile" when the telephony
     * service cannot tell.
     */
    public static boolean getDataEnabled() {
        try {
            TelephonyManager tm = (TelephonyManager) AppBase.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            // isDataEnabled is called only on API 26 and up. Below that, or when it returns false
            // or throws, the check below decides.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && tm != null && tm.isDataEnabled()) {
                return true;
            }
        } catch (Exception e) {
            LogUtils.e("getDataEnabled: " + e.getMessage());
        }
        NetworkInfo info = getActiveNetworkInfo();
        // This check sees mobile data only while it is the active network, so with Wi-Fi active it
        // returns false even when mobile data is switched on.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean is4G() {
        return getNetworkType() == NetworkType.NETWORK_4G;
    }

    public static NetworkType getNetworkType() {
        NetworkInfo info = getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.NETWORK_WIFI;
        }
        // Any transport other than Wi-Fi and mobile, such as Ethernet, is reported as unknown.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.NETWORK_UNKNOWN;
        }
        // getSubtype gives the TelephonyManager NETWORK_TYPE constant of the mobile link, and the
        // cases below group these by generation; for example, HSPAP counts as 3G and LTE as 4G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GSM:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetworkType.NETWORK_3G;
            // IWLAN is grouped with LTE, so is4G is true for it as well.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.NETWORK_4G;
            // Any subtype not listed, including NR and NETWORK_TYPE_UNKNOWN, ends up here, so is4G
            // is false for it.
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }
}
