/*
 * Builds the GET url by appending the URL-encoded params, joined with '&', after a '?' or '&' that
 * is chosen from how the url already ends.
 */
package com.mireto.http.okhttp.builder;

import com.mireto.http.okhttp.request.RequestCall;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * GET; the parameters are appended to the query the url may already carry.
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        StringBuilder sb = new StringBuilder(url);
        if (!params.isEmpty()) {
            if (url.indexOf('?') < 0) {
                sb.append('?');
            } else if (!url.endsWith("?") && !url.endsWith("&")) {
                sb.append('&');
            }
            boolean first = true;
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (!first) {
                    sb.append('&');
                }
                first = false;
                sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
            }
        }
        return new RequestCall(newRequestBuilder(sb.toString()).get().build(), id);
    }

    private static String encode(String s) {
        try {
            // A null key or value is encoded as an empty string, and URLEncoder turns a space into
            // '+'.
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java platforms must support UTF-8, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
