/*
 * Passes input and flags straight to android.util.Base64.encodeToString.
 */
package com.ut.mini.utils;

import android.util.Base64;

public class UTMCBase64 {
	// flags as android.util.Base64 (2 = NO_WRAP)
	public static String encodeToString(byte[] input, int flags) {
		return Base64.encodeToString(input, flags);
	}
}
