/*
 * Builds a POST request whose body is one string. The chained setters store the content and media
 * type, and build turns them into an OkHttp body inside a RequestCall carrying the builder's id.
 */
package com.mireto.http.okhttp.builder;

import com.mireto.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * POST of a string body (plain text unless a media type is given).
 */
public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private String content;
    private MediaType mediaType;

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public RequestCall build() {
        // A null content is sent as an empty body, and a null media type falls back to
        // MEDIA_TYPE_PLAIN.
        RequestBody body = RequestBody.create(mediaType != null ? mediaType : MEDIA_TYPE_PLAIN,
                content == null ? "" : content);
        return new RequestCall(newRequestBuilder(url).post(body).build(), id);
    }
}
