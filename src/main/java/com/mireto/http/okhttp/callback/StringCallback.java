/*
 * Reads the whole body into one string as the parsed result. OkHttp's string() consumes and closes
 * the body, so it can be read only once.
 */
package com.mireto.http.okhttp.callback;

import java.io.IOException;

import okhttp3.Response;

/**
 * The body as a string.
 */
public abstract class StringCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        return response.body().string();
    }
}
