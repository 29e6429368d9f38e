package com.selvanix.core.api;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Where tokens and credentials are kept, and how request data is signed. There is no remove: a
 * delete writes null or 0.
 */
public interface KeyValueStore {

    long getLong(ContextWrapper context, String key);

    /**
     * ApiClient sends the result as api_sig over the sorted key+value text.
     */
    String getSignedData(Context context, String data);

    String getString(ContextWrapper context, String key);

    int putLong(ContextWrapper context, String key, long value);

    int putString(ContextWrapper context, String key, String value);
}
