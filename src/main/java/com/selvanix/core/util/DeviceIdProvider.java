/*
 * Gives each install one stable device id. It is kept in a static cache and persisted in private
 * shared preferences. On the first call the id comes from preferences, or is derived as a
 * name-based UUID from ANDROID_ID. If ANDROID_ID is unusable it comes from the telephony device
 * id, and failing that from a random UUID. Persisting the id keeps it the same across restarts.
 */
package com.selvanix.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceIdProvider {

    private static String cachedDeviceId;

    public static String getDeviceID(Context context) {
        // Lock-free fast path once any call has filled the cache.
        if (cachedDeviceId != null) {
            Logger.d("deviceId:" + cachedDeviceId);
            return cachedDeviceId;
        }

        // The lock serializes the read-derive-persist sequence. A thread that waited rereads
        // preferences and picks up the id already committed.
        synchronized (DeviceIdProvider.class) {
            SharedPreferences sp = context.getSharedPreferences("xiami_device_id.xml", Context.MODE_PRIVATE);
            cachedDeviceId = sp.getString("xiami_device_id", null);
            if (cachedDeviceId == null) {
                String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                try {
                    // a missing or known shared android_id value falls back to the telephony id
                    if (androidID != null && !"9774d56d682e549c".equals(androidID)) {
                        // nameUUIDFromBytes hashes the bytes, so the same ANDROID_ID always yields
                        // the same UUID.
                        cachedDeviceId = UUID.nameUUIDFromBytes(androidID.getBytes("utf8")).toString();
                    } else {
                        final String id = ((TelephonyManager) context
                                .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                        // Only the random branch changes between runs. The commit below is what
                        // keeps that value stable afterwards.
                        cachedDeviceId = id != null ? UUID.nameUUIDFromBytes(id.getBytes("utf8"))
                                .toString() : UUID.randomUUID().toString();
                    }
                    // commit writes synchronously, so the id is on disk before the lock is
                    // released.
                    sp.edit().putString("xiami_device_id", cachedDeviceId).commit();
                } catch (UnsupportedEncodingException e) {
                    // The checked encoding exception is rethrown unchecked.
                    throw new RuntimeException(e);
                }
            }
        }
        Logger.d("deviceId:" + cachedDeviceId);
        return cachedDeviceId;
    }
}
