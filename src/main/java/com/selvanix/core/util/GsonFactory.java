/*
 * Builds a Gson that writes characters such as '<', '>' and '&' without escaping them.
 */
package com.selvanix.core.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonFactory {

    public static Gson createGson() {
        return new GsonBuilder().disableHtmlEscaping().create();
    }
}
