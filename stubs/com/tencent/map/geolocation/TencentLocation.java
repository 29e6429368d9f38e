/*
 * Stand-in for the Tencent location SDK (com.tencent.map.geolocation), which no registry serves:
 * a location fix as the listener receives it.
 */
package com.tencent.map.geolocation;

public interface TencentLocation {
    /** The fix succeeded. */
    int ERROR_OK = 0;
    /** No location is known (the stand-in has no lbs.city setting). */
    int ERROR_NO_LOCATION = 1;

    String getNation();

    String getProvince();

    String getCity();

    String getDistrict();

    String getStreet();
}
