/*
 * Collects the device fields sent with statistics: the app version, "android" as the OS, a
 * per-install random id and the network type. They are cached in one static map after the first
 * call that has a context, and updateNetworkStatus refreshes the network entry in that cached map.
 */
package com.ut.mini.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ut.mini.base.UTLogFieldsScheme;
import com.ut.mini.log.UTMCLogger;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class UTMCDevice {
	private static final String UTDID_PREFS = "utmini_utdid";

	private static Map<String, String> s_deviceInfo = null;

	// app version, os, utdid and network access type, keyed by UTLogFieldsScheme names
	public static synchronized Map<String, String> getDeviceInfo(Context context) {
		if (s_deviceInfo == null) {
			// A ConcurrentHashMap, because updateNetworkStatus writes to the shared map outside
			// the synchronized method; it rejects null values, so each helper returns a fallback
			// string instead of null.
			Map<String, String> info = new ConcurrentHashMap<String, String>();
			info.put(UTLogFieldsScheme.OS.toString(), "android");
			if (context != null) {
				info.put(UTLogFieldsScheme.APPVERSION.toString(), _getAppVersion(context));
				info.put(UTLogFieldsScheme.UTDID.toString(), _getUtdid(context));
				info.put(UTLogFieldsScheme.ACCESS.toString(), _getAccess(context));
				s_deviceInfo = info;
			} else {
				// Without a context only the OS is known; this map is not cached, so a later call
				// with a context still builds the full set.
				return info;
			}
		}
		return s_deviceInfo;
	}

	public static void updateNetworkStatus(Context context) {
		getDeviceInfo(context).put(UTLogFieldsScheme.ACCESS.toString(), _getAccess(context));
	}

	private static String _getAppVersion(Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if (pi.versionName != null) {
				return pi.versionName;
			}
		} catch (Exception e) {
			UTMCLogger.w(UTMCLogger.LOG_TYPE_DEBUG, "UTMCDevice", e.getMessage());
		}
		return "Unknown";
	}

	// a random id, kept in the shared preferences so it stays the same for this install
	private static String _getUtdid(Context context) {
		SharedPreferences sp = context.getSharedPreferences(UTDID_PREFS, Context.MODE_PRIVATE);
		String utdid = sp.getString("utdid", null);
		if (utdid == null) {
			utdid = UUID.randomUUID().toString();
			// commit writes synchronously, so the id is on disk before it is used.
			sp.edit().putString("utdid", utdid).commit();
		}
		return utdid;
	}

	private static String _getAccess(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "Unknown";
		}
		// Any connected network that is not Wi-Fi is reported as "2G/3G".
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "Wi-Fi" : "2G/3G";
	}
}
