package com.selvanix.core.data;

import android.content.Context;
import android.content.ContextWrapper;

import com.selvanix.core.api.KeyValueStore;

/**
 * Keeps an OAuth token, its secret and its absolute expiry (milliseconds since the epoch) in a
 * KeyValueStore, under keys prefixed by the token type.
 */
public class TokenStore {

    /** The type MusicApi stores its token under, and ApiClient reads it from. */
    public static final String TYPE_USER_THIRD_PARTY = "USER_THIRD_PARTY";

    private final ContextWrapper context;
    private final KeyValueStore store;

    public TokenStore(Context context, KeyValueStore store) {
        this.context = context instanceof ContextWrapper ? (ContextWrapper) context
                : new ContextWrapper(context);
        this.store = store;
    }

    /**
     * @param expiresIn seconds from now
     */
    public void store(String type, String accessToken, String tokenSecret, long expiresIn) {
        store.putString(context, type + "_access_token", accessToken);
        store.putString(context, type + "_token_secret", tokenSecret);
        // Stored as an absolute time: expiresIn 3600 gives now + 3,600,000 ms.
        store.putLong(context, type + "_expires_at", System.currentTimeMillis() + expiresIn * 1000L);
    }

    /**
     * Clears the token of this type; the second argument is not used (callers pass null).
     */
    public void delete(String type, String account) {
        // Null and 0 stand for "no token", since the store has no remove. ApiClient checks expiry
        // only while a token is held.
        store.putString(context, type + "_access_token", null);
        store.putString(context, type + "_token_secret", null);
        store.putLong(context, type + "_expires_at", 0L);
    }

    /**
     * Null after delete; ApiClient then sends no token.
     */
    public String getAccessToken(String type) {
        return store.getString(context, type + "_access_token");
    }

    public long getExpiresAt(String type) {
        return store.getLong(context, type + "_expires_at");
    }
}
