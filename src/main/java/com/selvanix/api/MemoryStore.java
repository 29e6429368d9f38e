/*
 * Keeps key-value pairs in an in-process HashMap, so nothing survives the process, and signs data
 * with an MD5 of the data plus the global app secret.
 */
package com.selvanix.api;

import android.content.Context;
import android.content.ContextWrapper;

import com.selvanix.core.api.KeyValueStore;
import com.selvanix.core.util.HashUtils;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

final class MemoryStore implements KeyValueStore {

    private HashMap<String, Object> values = new HashMap<String, Object>();

    @Override
    public long getLong(ContextWrapper context, String key) {
        // A missing or null entry gives 0; a stored string that isn't a decimal long throws
        // NumberFormatException.
        return (values.containsKey(key) && values.get(key) != null) ? Long.valueOf(String
                .valueOf(values.get(key))) : 0L;
    }

    @Override
    public String getSignedData(Context context, String data) {
        // The secret is read on every call, so a later MusicClient that changes it changes all
        // later signatures.
        String signedData = data + AppConfig.APP_SECRET;
        try {
            signedData = HashUtils.md5(signedData);
        } catch (NoSuchAlgorithmException e) {
            signedData = null;
            e.printStackTrace();
        }
        return signedData;
    }

    @Override
    public String getString(ContextWrapper context, String key) {
        return (values.containsKey(key) && values.get(key) != null) ? String.valueOf(values.get(key))
                : null;
    }

    @Override
    public int putLong(ContextWrapper context, String key, long value) {
        values.put(key, value);
        return 1;
    }

    @Override
    public int putString(ContextWrapper context, String key, String value) {
        values.put(key, value);
        return 1;
    }

}
