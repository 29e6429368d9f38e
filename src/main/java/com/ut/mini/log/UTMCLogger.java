/*
 * Static logging front end that writes to Android's Log under the fixed tag "UTMini", with the
 * priority chosen by which of v, d, i, w or e is called. Every public logging method funnels into
 * _printLog, which drops empty messages or tags and filters by type flag against the debug and dev
 * switches held in static fields. setDebug also asks the plugin manager to refresh its debug-flag
 * context value.
 */
package com.ut.mini.log;

import android.util.Log;

import com.ut.mini.plugin.UTPluginMgr;
import com.ut.mini.utils.UTMCStringUtils;

public class UTMCLogger {
	public static final int LOG_TYPE_DEBUG = 0x1;
	public static final int LOG_TYPE_DEV = 0x2;

	private static final int LOG_LEVEL_V = 0x1;
	private static final int LOG_LEVEL_D = 0x2;
	private static final int LOG_LEVEL_I = 0x3;
	private static final int LOG_LEVEL_W = 0x4;
	private static final int LOG_LEVEL_E = 0x5;

	private static String s_log_prefix = "utmini:";
	private static boolean s_is_dev = false;
	private static boolean s_is_debug = false;

	private static void _printLog(int logTypeFlag, int logLevel,
			String tagStr, Object logInfo) {
		// The message is the string form that UTMCStringUtils gives for logInfo; when that string
		// or the tag is empty, nothing is printed.
		String logStr = UTMCStringUtils.convertObjectToString(logInfo);

		if (!UTMCStringUtils.isEmpty(logStr) && !UTMCStringUtils.isEmpty(tagStr)) {
			// debug logs print in debug or dev mode, dev logs only in dev mode, other types always
			if (!(logTypeFlag == LOG_TYPE_DEBUG ? (s_is_dev || s_is_debug) : (logTypeFlag != LOG_TYPE_DEV || s_is_dev))) {
				return;
			}

			// The caller's tag goes into the message text as "tag:::message" because the Android
			// tag is always "UTMini".
			tagStr = tagStr + ":::" + logStr;

			// A level other than the five private constants prints nothing; only those constants
			// are passed in this class.
			switch (logLevel) {
			case LOG_LEVEL_V:
				Log.v("UTMini", tagStr);
				break;
			case LOG_LEVEL_D:
				Log.d("UTMini", tagStr);
				break;
			case LOG_LEVEL_I:
				Log.i("UTMini", tagStr);
				break;
			case LOG_LEVEL_W:
				Log.w("UTMini", tagStr);
				break;
			case LOG_LEVEL_E:
				Log.e("UTMini", tagStr);
				break;
			}
		}
	}

	public static void d(int logTypeFlag, String tagStr, Object logInfo) {
		_printLog(logTypeFlag, LOG_LEVEL_D, tagStr, logInfo);
	}

	public static void e(int logTypeFlag, String tagStr, Object logInfo) {
		_printLog(logTypeFlag, LOG_LEVEL_E, tagStr, logInfo);
	}

	public static void i(int logTypeFlag, String tagStr, Object logInfo) {
		_printLog(logTypeFlag, LOG_LEVEL_I, tagStr, logInfo);
	}

	public static boolean isDebug() {
		return s_is_debug;
	}

	public static boolean isDev() {
		return s_is_dev;
	}

	public static void setDebug(boolean is_debug) {
		s_is_debug = is_debug;
		// The field is set before the refresh request, so isDebug() already returns the new value
		// while the plugin manager updates.
		UTPluginMgr.getInstance().updatePluginContextValue(UTPluginMgr.CONTEXT_VALUE_DEBUG_FLAG);
	}

	public static void setDev(boolean is_dev) {
		s_is_dev = is_dev;
	}

	public static void setLogPrefix(String prefix) {
		s_log_prefix = prefix;
	}

	public static void v(int logTypeFlag, String tagStr, Object logInfo) {
		_printLog(logTypeFlag, LOG_LEVEL_V, tagStr, logInfo);
	}

	public static void w(int logTypeFlag, String tagStr, Object logInfo) {
		_printLog(logTypeFlag, LOG_LEVEL_W, tagStr, logInfo);
	}
}
