/*
 * Holds a finished OkHttp Request with its id and optional per-call timeouts, and turns it into a
 * Call on the shared client from OkHttpUtils. buildCall must run before getCall or cancel can see
 * a call; execute does this and hands the Call, the callback and the id to OkHttpUtils.execute.
 */
package com.mireto.http.okhttp.request;

import com.mireto.http.okhttp.OkHttpUtils;
import com.mireto.http.okhttp.callback.Callback;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * A built request with optional timeouts (milliseconds); execute sends it asynchronously.
 */
public class RequestCall {
    private final Request request;
    private final int id;
    /**
     * Each timeout stays 0 unless set, and any value of 0 or less keeps the shared client's own
     * timeout.
     */
    private long readTimeOut;
    private long writeTimeOut;
    private long connTimeOut;
    private Call call;

    public RequestCall(Request request, int id) {
        this.request = request;
        this.id = id;
    }

    public RequestCall readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    public RequestCall writeTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        return this;
    }

    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    public Call buildCall() {
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        // A derived client is built only when some timeout is set. newBuilder keeps the base
        // client's pool and dispatcher, so only the given timeouts differ.
        if (readTimeOut > 0 || writeTimeOut > 0 || connTimeOut > 0) {
            OkHttpClient.Builder builder = client.newBuilder();
            if (readTimeOut > 0) {
                builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            }
            if (writeTimeOut > 0) {
                builder.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
            }
            if (connTimeOut > 0) {
                builder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            }
            client = builder.build();
        }
        // Each buildCall replaces the stored Call, so getCall and cancel reach only the latest
        // one.
        call = client.newCall(request);
        return call;
    }

    public void execute(Callback callback) {
        OkHttpUtils.getInstance().execute(buildCall(), callback, id);
    }

    public Call getCall() {
        return call;
    }

    public void cancel() {
        // Before any buildCall there is no call, and cancel does nothing.
        if (call != null) {
            call.cancel();
        }
    }
}
