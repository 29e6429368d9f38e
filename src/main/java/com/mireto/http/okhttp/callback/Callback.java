package com.mireto.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Result of a call. parseNetworkResponse runs on the network thread; the other methods on the
 * main thread.
 */
public abstract class Callback<T> {

    public void onBefore(Request request, int id) {
    }

    public void onAfter(int id) {
    }

    /**
     * Download progress (0..1) of a body of total bytes.
     */
    public void inProgress(float progress, long total, int id) {
    }

    /**
     * Whether the response counts as a success; by default a 2xx code.
     */
    public boolean validateReponse(Response response, int id) {
        // isSuccessful is true for codes 200 to 299 only; override to accept other codes.
        return response.isSuccessful();
    }

    /**
     * Runs on the network thread, so it may block while reading the body.
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    /**
     * A no-op callback. parseNetworkResponse returns null, so onResponse would receive null and
     * nothing happens.
     */
    public static Callback CALLBACK_DEFAULT = new Callback() {
        @Override
        public Object parseNetworkResponse(Response response, int id) {
            return null;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
        }

        @Override
        public void onResponse(Object response, int id) {
        }
    };
}
