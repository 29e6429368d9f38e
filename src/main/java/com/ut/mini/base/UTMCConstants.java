package com.ut.mini.base;

/**
 * Settings of the upload: the transfer URL and the RC4 key of the payload, read from the system properties
 * "utmini.transfer.url" and "utmini.rc4.key" (the defaults are a local URL and a test key).
 */
public class UTMCConstants {
	public static final String PROP_TRANSFER_URL = "utmini.transfer.url";
	public static final String PROP_RC4_KEY = "utmini.rc4.key";

	/**
	 * Read on every call, so a property set later applies to the next call.
	 */
	public static String getTransferUrl() {
		return System.getProperty(PROP_TRANSFER_URL, "http://127.0.0.1/upload");
	}

	public static String getRC4PrivateKey() {
		return System.getProperty(PROP_RC4_KEY, "utmini-test-key");
	}
}
