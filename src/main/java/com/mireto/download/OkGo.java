/*
 * Keeps one instance for the whole process, holding a single OkHttpClient with 30 s connect and 60
 * s read timeouts and the application context set by init. init must run before getContext, which
 * the download database needs.
 */
package com.mireto.download;

import android.app.Application;
import android.content.Context;

import com.mireto.download.request.GetRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Entry of the download engine: the shared OkHttpClient and the application context its database
 * uses.
 */
public class OkGo {
    private static final OkGo INSTANCE = new OkGo();
    private Context mContext;
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    /**
     * Each call makes a new request object.
     */
    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public OkGo init(Application app) {
        mContext = app;
        return this;
    }

    public Context getContext() {
        if (mContext == null) {
            // Throws here instead of handing out a null context.
            throw new IllegalStateException("OkGo.getInstance().init(application) was not called");
        }
        return mContext;
    }

    public OkHttpClient getOkHttpClient() {
        return mClient;
    }
}
