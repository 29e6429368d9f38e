/*
 * Sorts the current connection into one of five codes: none, 2G, 3G, 4G or Wi-Fi. getAPNType
 * checks the given NetworkInfo and, for mobile links, calls check2GOr3GNet, which maps the
 * TelephonyManager radio type. Each call also stores its result in the shared static networkType,
 * so that field holds the latest result.
 */
package com.mireto.browser.stream.bean;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetSateInfo {

    public final static int NONET = 0;
    public final static int MOBILE_3G = 1;
    public final static int MOBILE_2G = 2;
    public final static int WIFI = 3;
    public final static int MOBILE_4G = 4;
    /**
     * Reset to NONET at the start of each getAPNType call, so a null context or an unconnected
     * network leaves it at NONET.
     */
    public static byte networkType;
    
    public static int getAPNType(Context context, NetworkInfo networkInfo) {
        int netType = NONET;
        networkType = NONET;
        if (context == null) {
            return netType;
        }
        // A null NetworkInfo, or any state other than CONNECTED, returns NONET.
        if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            int nType = networkInfo.getType();

            if (nType == ConnectivityManager.TYPE_MOBILE) {
                // 判断小于3G网络还是大于3G网络
                netType = check2GOr3GNet(context);
            } else if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = WIFI;
            } else if (ConnectivityManager.isNetworkTypeValid(nType)) {
                // Any other valid type that is neither mobile nor Wi-Fi counts as 3G; an invalid
                // type stays NONET.
                netType = MOBILE_3G;
            }
            networkType = (byte) netType;
        }
        return netType;
    }
    
    // 根据手机当前的网络状况来获取当前的网络类型：2g,3g,4g
    private static int check2GOr3GNet(Context context) {
        if (context != null) {
            TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int netWorkType = telMgr.getNetworkType();
            switch (netWorkType) {
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return MOBILE_2G;

                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    return MOBILE_3G;

                case TelephonyManager.NETWORK_TYPE_LTE:
                    return MOBILE_4G;
                // Radio types not listed fall back to 3G, while UNKNOWN is grouped with 2G.
                default:
                    return MOBILE_3G;
            }
        }
        return NONET;
    }
}
