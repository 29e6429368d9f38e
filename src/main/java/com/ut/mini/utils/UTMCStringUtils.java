/*
 * Null-tolerant string helpers: isEmpty treats null as empty, and conversion maps null to null.
 */
package com.ut.mini.utils;

public class UTMCStringUtils {
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static String convertObjectToString(Object obj) {
		return obj == null ? null : obj.toString();
	}
}
