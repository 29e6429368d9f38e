/*
 * Sends one signed form POST per API method and returns the answer as a stream, a parsed
 * ApiResponse or raw JSON text. The setters and updateOAuth fill in per-client state that post
 * copies into every request. post sorts all fields by key, joins each key with its value for the
 * KeyValueStore to sign, and appends that signature as the last field. All three public calls go
 * through post; the two parsing calls read the body with Gson and raise the expired state as
 * AuthExpiredException.
 */
package com.selvanix.core.api;

import android.content.Context;
import android.content.ContextWrapper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.selvanix.core.data.TokenStore;
import com.selvanix.core.exceptions.AuthExpiredException;
import com.selvanix.core.exceptions.ResponseErrorException;
import com.selvanix.core.util.GsonFactory;
import com.selvanix.core.util.Logger;
import com.selvanix.core.util.MiscUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * Calls the music API: POSTs the method and its parameters, with the app key, app version, device
 * id, the show-invalid flag, a timestamp and the stored OAuth token, signed through the store's
 * getSignedData over the sorted key+value pairs, to the API base URL (system property
 * {@value #BASE_URL_PROPERTY}).
 */
public class ApiClient {

    /**
     * Read on every request, so changing the system property redirects later calls without needing
     * a new client.
     */
    public static final String BASE_URL_PROPERTY = "selvanix.api.url";
    public static final String DEFAULT_BASE_URL = "http://api.selvanix.test/music/api";

    /**
     * One Gson shared by all clients, built without HTML escaping.
     */
    private static final Gson gson = GsonFactory.createGson();

    private final String prefix;
    private final ContextWrapper context;
    private final String appKey;
    private final KeyValueStore store;

    private int appVersion;
    private String appVersionName;
    private String deviceId;
    private boolean showInvalideSongs;

    /**
     * Null until updateOAuth reads a token; while it is null, no token is sent and no expiry is
     * checked.
     */
    private String accessToken;
    private long expiresAt;

    public ApiClient(String prefix, Context context, String appKey, KeyValueStore store) {
        this.prefix = prefix;
        // Wraps a plain Context so this field always holds a ContextWrapper.
        this.context = context instanceof ContextWrapper ? (ContextWrapper) context
                : new ContextWrapper(context);
        this.appKey = appKey;
        this.store = store;
    }

    public static String getBaseUrl() {
        return System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setShowInvalideSongs(boolean isShow) {
        this.showInvalideSongs = isShow;
    }

    /**
     * Takes up the token stored under TokenStore.TYPE_USER_THIRD_PARTY in the given store; later
     * requests carry it.
     */
    public void updateOAuth(Context context, String appKey, KeyValueStore store, String userId) {
        // Reads from the store passed to this method, not the one given to the constructor.
        TokenStore tokens = new TokenStore(context, store);
        this.accessToken = tokens.getAccessToken(TokenStore.TYPE_USER_THIRD_PARTY);
        this.expiresAt = tokens.getExpiresAt(TokenStore.TYPE_USER_THIRD_PARTY);
        Logger.d("oauth user " + userId + " for app " + appKey);
    }

    public void clearCredential() {
        // With the token gone, post neither sends access_token nor checks the expiry.
        accessToken = null;
        expiresAt = 0L;
    }

    /** The raw answer body. */
    public InputStream getResponseWithInputStream(String method, Map<String, Object> params)
            throws IOException, AuthExpiredException {
        return post(method, params);
    }

    /**
     * The answer, error states included; only an expired token is thrown.
     */
    public ApiResponse getResponse(String method, Map<String, Object> params)
            throws IOException, AuthExpiredException {
        ApiResponse response = parse(MiscUtils.convertStreamToString(post(method, params)));
        if (response.getState() == ApiResponse.STATE_AUTH_EXPIRED) {
            throw new AuthExpiredException(response.getMessage());
        }
        return response;
    }

    /** The answer's JSON text when its state is OK. */
    public String getResponseJsonString(String method, Map<String, Object> params)
            throws IOException, AuthExpiredException, ResponseErrorException {
        // The text is kept so that the caller gets the whole JSON, not only its data part.
        String json = MiscUtils.convertStreamToString(post(method, params));
        ApiResponse response = parse(json);
        if (response.getState() == ApiResponse.STATE_AUTH_EXPIRED) {
            throw new AuthExpiredException(response.getMessage());
        }
        if (!response.isSuccess()) {
            throw new ResponseErrorException(response.getState(), response.getMessage());
        }
        return json;
    }

    private ApiResponse parse(String json) throws IOException {
        try {
            ApiResponse response = gson.fromJson(json, ApiResponse.class);
            // Gson yields null for empty text, which is treated as a failed read just like
            // malformed JSON.
            if (response == null) {
                throw new IOException("empty answer");
            }
            return response;
        } catch (JsonParseException e) {
            // Parse errors are rethrown as IOException so that callers handle network and format
            // failures together.
            throw new IOException("not an API answer: " + json, e);
        }
    }

    private InputStream post(String method, Map<String, Object> params)
            throws IOException, AuthExpiredException {
        // A stored token already past its expiry fails before any connection is made; for example,
        // a token stored with expiresIn 3600 fails from one hour after it was stored.
        if (accessToken != null && expiresAt <= System.currentTimeMillis()) {
            throw new AuthExpiredException("access token expired");
        }
        // TreeMap orders the fields by key, so the signed text is the same for the same fields in
        // any insertion order.
        Map<String, String> fields = new TreeMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                // Null parameter values are dropped rather than sent as "null".
                if (e.getValue() != null) {
                    fields.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        // The fixed fields are put after the caller's, so a parameter with the same name, such as
        // "method", is overwritten.
        fields.put("method", method);
        if (appKey != null) {
            fields.put("api_key", appKey);
        }
        fields.put("app_v", String.valueOf(appVersion));
        if (appVersionName != null) {
            fields.put("app_vn", appVersionName);
        }
        if (deviceId != null) {
            fields.put("device_id", deviceId);
        }
        fields.put("show_invalid", showInvalideSongs ? "1" : "0");
        fields.put("call_id", String.valueOf(System.currentTimeMillis()));
        if (accessToken != null) {
            fields.put("access_token", accessToken);
        }
        StringBuilder canonical = new StringBuilder();
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            // Keys and values are joined with no separator, so the fields app_v=3 and method=m
            // alone would sign as "app_v3methodm"; the body gets the URL-encoded form instead.
            canonical.append(e.getKey()).append(e.getValue());
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
        }
        // The signature covers only the other fields and is appended last, after the trailing '&'
        // left by the loop.
        body.append("api_sig=").append(store.getSignedData(context, canonical.toString()));
        Logger.d(method + " -> " + getBaseUrl());

        HttpURLConnection conn = (HttpURLConnection) new URL(getBaseUrl()).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        // Both the connect and the read wait at most 15 seconds before failing with an
        // IOException.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        conn.setRequestProperty("User-Agent", prefix + "/" + appVersion);
        OutputStream out = conn.getOutputStream();
        try {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
        // HttpURLConnection throws an IOException here for an HTTP error status instead of
        // returning the error body.
        return conn.getInputStream();
    }
}
