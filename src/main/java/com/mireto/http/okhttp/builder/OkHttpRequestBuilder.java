/*
 * The self-type T lets each setter return the subclass, so chains keep the subclass's methods. A
 * subclass's build calls newRequestBuilder for the url, tag and headers, then adds its method and
 * body. Headers and params keep insertion order, and setting the same key again replaces the
 * earlier value.
 */
package com.mireto.http.okhttp.builder;

import com.mireto.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * The parts every request has: url, headers, parameters, id and tag (the id when none is set).
 * Null header values are left out.
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected String url;
    protected Object tag;
    protected Map<String, String> headers = new LinkedHashMap<>();
    protected Map<String, String> params = new LinkedHashMap<>();
    /**
     * Defaults to 0, and it is also the request tag when no tag is set.
     */
    protected int id;

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T id(int id) {
        this.id = id;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addHeader(String key, String val) {
        headers.put(key, val);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addParams(String key, String val) {
        params.put(key, val);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T params(Map<String, String> params) {
        // The given map is merged in, so its keys overwrite params that were added earlier.
        this.params.putAll(params);
        return (T) this;
    }

    protected Request.Builder newRequestBuilder(String requestUrl) {
        // With no tag set, the id is boxed as an Integer and becomes the tag, so cancelTag with
        // that id finds the call.
        Request.Builder builder = new Request.Builder().url(requestUrl).tag(tag != null ? tag : id);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getValue() != null) {
                builder.addHeader(e.getKey(), e.getValue());
            }
        }
        return builder;
    }

    public abstract RequestCall build();
}
