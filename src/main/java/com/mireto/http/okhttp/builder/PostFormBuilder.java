/*
 * Sends params as a url-encoded form body to url, with null values sent as empty strings. The tag
 * and headers come from the base builder.
 */
package com.mireto.http.okhttp.builder;

import com.mireto.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.FormBody;

/**
 * POST of the parameters as a url-encoded form.
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    @Override
    public RequestCall build() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        return new RequestCall(newRequestBuilder(url).post(form.build()).build(), id);
    }
}
