package com.mireto.download.request;

import com.mireto.download.OkGo;

import okhttp3.Call;
import okhttp3.Request;

/**
 * A GET of one URL; T is the result type (a File for downloads).
 */
public class GetRequest<T> {
    private final String mUrl;

    public GetRequest(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * A call for the body from byte start on: a Range request when start is past 0.
     */
    public Call getCall(long start) {
        Request.Builder builder = new Request.Builder().url(mUrl);
        if (start > 0) {
            // Open-ended range from start to the end. Example: start 5000 sends bytes=5000-. A
            // server may still answer 200 with the whole body.
            builder.header("Range", "bytes=" + start + "-");
        }
        return OkGo.getInstance().getOkHttpClient().newCall(builder.build());
    }
}
