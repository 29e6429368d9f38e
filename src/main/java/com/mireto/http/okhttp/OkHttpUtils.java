/*
 * A lazily created singleton around one OkHttpClient, made with double-checked locking. The static
 * get, post and postString methods start builders. execute enqueues a call and posts each outcome
 * to the main looper: onBefore first, then onResponse or onError, each followed by onAfter. A
 * network failure, a cancel, a response the callback rejects and an exception while parsing all go
 * to onError. cancelTag matches against the request tags the builders set.
 */
package com.mireto.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.mireto.http.okhttp.builder.GetBuilder;
import com.mireto.http.okhttp.builder.PostFormBuilder;
import com.mireto.http.okhttp.builder.PostStringBuilder;
import com.mireto.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * A small wrapper over one OkHttpClient: chained builders, asynchronous calls whose callbacks run
 * on the main thread, and cancelling by tag (each call is tagged with its id unless given one).
 */
public class OkHttpUtils {
    /**
     * Volatile, so a thread that reads it without the lock sees a fully built instance.
     */
    private static volatile OkHttpUtils sInstance;

    private final OkHttpClient mOkHttpClient;

    private OkHttpUtils() {
        mOkHttpClient = new OkHttpClient();
    }

    public static OkHttpUtils getInstance() {
        if (sInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (sInstance == null) {
                    sInstance = new OkHttpUtils();
                }
            }
        }
        return sInstance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * Sends the call; onBefore, the result and onAfter reach the callback on the main thread. A
     * response outside 2xx goes to onError.
     */
    public void execute(final Call call, final Callback callback, final int id) {
        // A null callback is replaced by Callback.CALLBACK_DEFAULT, so the code below never has to
        // check for null.
        final Callback cb = callback != null ? callback : Callback.CALLBACK_DEFAULT;
        // onBefore is posted before the call is enqueued, and the main looper runs posts in order,
        // so onBefore comes before the result.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                cb.onBefore(call.request(), id);
            }
        });
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                sendFailResult(c, e, cb, id);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    // A call cancelled after its response arrived is still reported as a failure,
                    // not a success.
                    if (c.isCanceled()) {
                        sendFailResult(c, new IOException("Canceled!"), cb, id);
                        return;
                    }
                    // The callback decides which responses count as success; a rejected one is
                    // reported with its status code.
                    if (!cb.validateReponse(response, id)) {
                        sendFailResult(c, new IOException("request failed , reponse's code is : " + response.code()), cb, id);
                        return;
                    }
                    // Parsing runs on the OkHttp thread, and any exception it throws reaches
                    // onError through the catch below.
                    Object o = cb.parseNetworkResponse(response, id);
                    sendSuccessResult(o, cb, id);
                } catch (Exception e) {
                    sendFailResult(c, e, cb, id);
                } finally {
                    // The body is closed on every path once parsing returns, so
                    // parseNetworkResponse must read everything it needs before returning.
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void sendSuccessResult(final Object object, final Callback callback, final int id) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(object, id);
                callback.onAfter(id);
            }
        });
    }

    private void sendFailResult(final Call call, final Exception e, final Callback callback, final int id) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
                callback.onAfter(id);
            }
        });
    }

    public static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Cancels every queued or running call whose tag equals tag.
     */
    public void cancelTag(Object tag) {
        // A call is either queued or running, so both lists are searched. tag must not be null,
        // since equals is called on it. Example: cancelTag(3) matches a call built with id 3 and
        // no tag.
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
