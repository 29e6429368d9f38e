/*
 * Public entry point that writes the app key and secret into the global AppConfig, then forwards
 * every call to one MusicApi. Because AppConfig is static, creating a second client with other
 * credentials changes them for the first one too, wherever they are read at call time, such as
 * request signing.
 */
package com.selvanix.api;

import android.content.Context;

import com.selvanix.core.api.ApiResponse;
import com.selvanix.core.exceptions.AuthExpiredException;
import com.selvanix.core.exceptions.ResponseErrorException;
import com.selvanix.core.util.Logger;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class MusicClient {

    MusicApi client;

    public MusicClient(Context context, String appKey, String appSecret) {
        // Both must be non-null to be written; otherwise the previous global values, possibly
        // null, stay in use.
        if (appKey != null && appSecret != null) {
            AppConfig.APP_KEY = appKey;
            AppConfig.APP_SECRET = appSecret;
        }
        // MusicApi must be built after the write, since it reads APP_KEY in its constructor.
        client = new MusicApi(context);
    }

    public void delete(Context context) {
        client.delete(context);
    }

    public void enableLog(boolean enable) {
        Logger.enableLog(enable);
    }

    public ApiResponse queryMusic(String method, Map<String, Object> requestProperties) {
        return client.queryMusic(method, requestProperties);
    }

    public String queryMusicJsonString(String method, Map<String, Object> requestProperties)
            throws NoSuchAlgorithmException, IOException, AuthExpiredException,
            ResponseErrorException {
        return client.queryMusicJsonString(method, requestProperties);
    }

    public void setAppVersion(int appVersion) {
        client.setAppVersion(appVersion);
    }

    public void setAppVersionName(String appVersionName) {
        client.setAppVersionName(appVersionName);
    }

    public void setDeviceId(String deviceId) {
        client.setDeviceId(deviceId);
    }

    public void setShowInvalideSongs(boolean isShow) {
        client.setShowInvalideSongs(isShow);
    }

    public void storeToken(Context context, String accessToken, String tokenSecret, long expiresIn,
            String userId) {
        client.storeToken(context, accessToken, tokenSecret, expiresIn, userId);
    }
}
