/*
 * Connection types that network-change callbacks report, including no connection.
 */
package com.mireto.browser.utils.network;

/**
 * 网络类型
 */

public enum Network {

    NETWORK_WIFI,
    NETWORK_4G,
    NETWORK_3G,
    NETWORK_2G,
    NETWORK_UNKNOWN,
    NETWORK_NO
}
