package com.mireto.f2core;

/**
 * Values of the web core shared by the whole app.
 */
public class F2WebConfig {
    /**
     * User agent of the last WebView set up by F2DefaultWebSettings; empty until then.
     */
    public static String F2WEBCORE_USER_AGENT = "";
}
