package com.mireto.browser.stream.publicutils;

import com.mireto.browser.R;
import com.mireto.browser.app.AppBase;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * The sign of the news request: md5 hex of the parameters as "k=v" joined with "&" in key order,
 * followed by the secret of the setting R.string.feed_sign_secret.
 */
public class Verification {
    private static final Verification INSTANCE = new Verification();

    public static Verification getInstance() {
        return INSTANCE;
    }

    /**
     * The sign of the parameters; "" when it cannot be computed.
     */
    public String getSign(Map<String, String> params) {
        try {
            StringBuilder sb = new StringBuilder();
            // TreeMap orders the keys so the sign does not depend on map order; e.g. {b=2, a=1}
            // gives "a=1&b=2" before the secret. A null key throws, so the result is "".
            for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Keys and values are not escaped, and a null value is appended as the text
                // "null".
                sb.append(e.getKey()).append('=').append(e.getValue());
            }
            AppBase app = AppBase.getInstance();
            // Without an app instance the secret is left out, so the sign differs from one built
            // with it.
            if (app != null) {
                sb.append(app.getString(R.string.feed_sign_secret));
            }
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Two lowercase hex digits per byte: the 16 MD5 bytes give 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
