/*
 * Wraps an ApiClient built from the global AppConfig values and turns its checked failures into
 * null results, except queryMusicJsonString, which passes them on. The key-value store is static,
 * so every instance shares one in-memory token cache, and tokens written by storeToken or removed
 * by delete are seen by all instances. AppConfig.APP_KEY is read when the ApiClient is built, so
 * it must be set before construction.
 */
package com.selvanix.api;

import android.content.Context;

import com.selvanix.core.data.TokenStore;
import com.selvanix.core.api.ApiClient;
import com.selvanix.core.api.ApiResponse;
import com.selvanix.core.api.KeyValueStore;
import com.selvanix.core.exceptions.AuthExpiredException;
import com.selvanix.core.exceptions.ResponseErrorException;
import com.selvanix.core.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * API客户端
 */
public class MusicApi {

    private static KeyValueStore store = new MemoryStore();
    ApiClient apiClient;

    public MusicApi(Context context) {
        apiClient = new ApiClient(AppConfig.APP_PREFIX, context, AppConfig.APP_KEY, store);
    }

    public void delete(Context context) {
        TokenStore cache = new TokenStore(context, store);
        try {
            // Removing the stored third-party token and clearing the client credential share one
            // try, so a failing delete skips the clear and is only logged.
            cache.delete(TokenStore.TYPE_USER_THIRD_PARTY, null);
            apiClient.clearCredential();
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Returns null on an IOException or an expired authorization; the caller can't tell the two
     * apart.
     */
    public InputStream getResponseStream(String method, Map<String, Object> requestProperties) {

        try {
            return apiClient.getResponseWithInputStream(method, requestProperties);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (AuthExpiredException e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    public ApiResponse queryMusic(String method, Map<String, Object> requestProperties) {
        ApiResponse response = null;
        try {
            response = apiClient.getResponse(method, requestProperties);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (AuthExpiredException e) {
            e.printStackTrace();
        }
        // Null here means the request failed; the exception was printed, not thrown.
        return response;
    }

    public String queryMusicJsonString(String method, Map<String, Object> requestProperties)
            throws NoSuchAlgorithmException, IOException, AuthExpiredException,
            ResponseErrorException {
        return apiClient.getResponseJsonString(method, requestProperties);
    }

    public void setAppVersion(int appVersion) {
        apiClient.setAppVersion(appVersion);
    }

    public void setAppVersionName(String appVersionName) {
        apiClient.setAppVersionName(appVersionName);
    }

    public void setDeviceId(String deviceId) {
        apiClient.setDeviceId(deviceId);
    }

    public void setShowInvalideSongs(boolean isShow) {
        apiClient.setShowInvalideSongs(isShow);
    }

    public void storeToken(Context context, String accessToken, String tokenSecret, long expiresIn,
            String userId) {
        TokenStore cache = new TokenStore(context, store);
        // The token goes into the shared store before updateOAuth is given that store, and APP_KEY
        // is read again here rather than taken from construction.
        cache.store(TokenStore.TYPE_USER_THIRD_PARTY, accessToken, tokenSecret, expiresIn);
        apiClient.updateOAuth(context, AppConfig.APP_KEY, store, userId);
    }
}
