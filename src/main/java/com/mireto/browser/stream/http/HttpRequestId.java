/*
 * Numeric ids that tag request kinds: news, ads, ad links and crash logs.
 */
package com.mireto.browser.stream.http;

public class HttpRequestId {
    public static int GET_NEWS = 1000;
    public static int GET_ADV = 1001;
    public static int GET_AD_LINK =1002;
    public static int GET_CRASH_LOGS = 1003;
}
