/*
 * Computes MD5 digests, either as raw 16-byte arrays or as 32-character lowercase hex strings.
 */
package com.ut.mini.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UTMCMD5Utils {
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	// null for null input
	public static byte[] getMd5(byte[] data) {
		if (data == null) {
			return null;
		}
		try {
			// A new MessageDigest for every call, so calls share no digest state.
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
	}

	// lowercase hex of the MD5, null for null input
	public static String getMd5Hex(byte[] data) {
		byte[] md5 = getMd5(data);
		if (md5 == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(md5.length * 2);
		for (byte b : md5) {
			// Bytes are signed, so the shifted value is masked: 0xAB shifts to 0xFFFFFFFA, the
			// mask leaves 0xA for 'a', then 0xB gives 'b'.
			sb.append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
		}
		return sb.toString();
	}
}
