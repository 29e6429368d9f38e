package com.mireto.browser.stream.publicutils;

import com.google.gson.Gson;

/**
 * Small helpers of the feed.
 */
public class CommonUtils {

    /**
     * Parses JSON into the class; null for null input or any parse error.
     */
    public static <T> T getObject(String json, Class<T> cls) {
        if (json == null) {
            return null;
        }
        try {
            // Gson errors, such as malformed JSON or mismatched types, give null instead of
            // throwing.
            return new Gson().fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }
}
