package com.mireto.browser.stream.publicutils;

/**
 * Values shared by the feed's requests.
 */
public class Constant {
    /**
     * User agent sent with ad and report requests; the launcher replaces it with the WebView's own.
     */
    public static String UA = "Mozilla/5.0 (Linux; Android) AppleWebKit/537.36 (KHTML, like Gecko) Mobile Safari/537.36";
}
