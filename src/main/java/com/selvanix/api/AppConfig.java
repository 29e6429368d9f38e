/*
 * Global mutable settings; MusicClient's constructor overwrites key and secret.
 */
package com.selvanix.api;

public class AppConfig {

    public static String APP_PREFIX = "BMAMBA";
    public static String APP_KEY; // 由开发者填充
    public static String APP_SECRET; // 由开发者填充

}
