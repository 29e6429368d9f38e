/*
 * Stand-in for the Tencent location SDK (com.tencent.map.geolocation), which no registry serves.
 * There is no positioning: the location comes from system properties. lbs.city (required) and
 * lbs.district, lbs.province, lbs.nation, lbs.street (optional, "" when unset) are reported to each
 * registered listener on the main thread, at once and then every request interval, until
 * removeUpdates. Without lbs.city the listener gets TencentLocation.ERROR_NO_LOCATION.
 */
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class TencentLocationManager {
    private static TencentLocationManager sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<TencentLocationListener, Runnable> mUpdates = new HashMap<>();

    private TencentLocationManager() {
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TencentLocationManager();
        }
        return sInstance;
    }

    /**
     * Starts updates for the listener; returns 0 (registered).
     */
    public int requestLocationUpdates(final TencentLocationRequest request, final TencentLocationListener listener) {
        removeUpdates(listener);
        Runnable update = new Runnable() {
            @Override
            public void run() {
                if (mUpdates.get(listener) != this) {
                    return;
                }
                deliver(listener);
                if (mUpdates.get(listener) == this && request.getInterval() > 0) {
                    mHandler.postDelayed(this, request.getInterval());
                }
            }
        };
        mUpdates.put(listener, update);
        mHandler.post(update);
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        Runnable update = mUpdates.remove(listener);
        if (update != null) {
            mHandler.removeCallbacks(update);
        }
    }

    private static void deliver(TencentLocationListener listener) {
        final String city = System.getProperty("lbs.city", "");
        if (city.isEmpty()) {
            listener.onLocationChanged(null, TencentLocation.ERROR_NO_LOCATION, "no location: lbs.city is not set");
            return;
        }
        final String district = System.getProperty("lbs.district", "");
        final String province = System.getProperty("lbs.province", "");
        final String nation = System.getProperty("lbs.nation", "");
        final String street = System.getProperty("lbs.street", "");
        listener.onLocationChanged(new TencentLocation() {
            public String getNation() {
                return nation;
            }

            public String getProvince() {
                return province;
            }

            public String getCity() {
                return city;
            }

            public String getDistrict() {
                return district;
            }

            public String getStreet() {
                return street;
            }
        }, TencentLocation.ERROR_OK, "ok");
    }
}
