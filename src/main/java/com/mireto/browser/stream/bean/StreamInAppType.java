/*
 * Two integer type codes: LEFT is 0 and WEATHER is 1.
 */
package com.mireto.browser.stream.bean;

public class StreamInAppType {
    public static final int LEFT = 0;
    public static final int WEATHER = 1;
}
