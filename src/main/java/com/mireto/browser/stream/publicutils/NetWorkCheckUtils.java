/*
 * Answers questions about the device's network: whether a connection is up, of what kind, and
 * which address to report. getNetIpFromNet fills the shared ip field from a background thread, and
 * getIp reads it. When no fetch has succeeded yet, getIp falls back to the first non-loopback IPv4
 * address of the local interfaces. The connection checks look only at the active network.
 */
package com.mireto.browser.stream.publicutils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mireto.browser.R;
import com.mireto.browser.app.AppBase;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;

/**
 * Network state and the device's public address, sent in the request header.
 */
public class NetWorkCheckUtils {
    /**
     * The public address last fetched by getNetIpFromNet; null until then.
     */
    public static volatile String ip = null;

    /**
     * Fetches the public address (plain text) from the URL of the setting R.string.feed_ip_url on
     * a background thread.
     */
    public static void getNetIpFromNet() {
        final AppBase app = AppBase.getInstance();
        // Without the application instance the URL setting cannot be read, so nothing is fetched.
        if (app == null) {
            return;
        }
        final String url = app.getString(R.string.feed_ip_url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // Both waits are capped at five seconds. A slow server ends the thread with an
                    // exception that is only logged and leaves ip unchanged.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                        // Only the first line of the body is taken as the address.
                        String line = in.readLine();
                        in.close();
                        // A blank line, or one of a single character, is ignored, and any earlier
                        // address is kept.
                        if (line != null && line.trim().length() > 1) {
                            ip = line.trim();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }, "feed-ip").start();
    }

    /**
     * The fetched public address, else the device's own IPv4 address, else "".
     */
    public static String getIp(Context context) {
        // Uses the same length check as when storing, so a value of one character falls through to
        // the local lookup.
        if (ip != null && ip.length() > 1) {
            return ip;
        }
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // Interfaces and addresses are scanned in the order the system lists them, so
                    // on a device with several links the first match wins, and that may be a
                    // private address.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network in every check below.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiActive(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Any connected mobile-data link.
     */
    public static boolean is3GActive(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
