package com.mireto.browser.stream.publicutils;

import android.util.Base64;

import com.mireto.browser.R;
import com.mireto.browser.app.AppBase;

import java.nio.charset.StandardCharsets;

/**
 * The client-info encoding of the request headers ("params"/"PARAMS"): XXTEA with the key of the
 * setting R.string.params_encrypt_key, then Base64 on one line.
 */
public class XXTEAUtil {
    private static final int DELTA = 0x9E3779B9;

    /**
     * The encoded header value of a client-info JSON; "" when it cannot be built.
     */
    public static String getParamsEncypt(String params) {
        try {
            // Any failure, such as null params, gives "" instead of an exception.
            byte[] key = AppBase.getInstance().getString(R.string.params_encrypt_key).getBytes(StandardCharsets.UTF_8);
            byte[] data = encrypt(params.getBytes(StandardCharsets.UTF_8), key);
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * XXTEA over the data (its length kept in a last word) with a 16-byte key (padded or cut).
     */
    public static byte[] encrypt(byte[] data, byte[] key) {
        // Empty input comes back as the same empty array, so its header value is "".
        if (data.length == 0) {
            return data;
        }
        byte[] k = new byte[16];
        // Shorter keys are padded with zero bytes; only the first 16 bytes of longer keys are
        // used.
        System.arraycopy(key, 0, k, 0, Math.min(16, key.length));
        return toByteArray(encrypt(toIntArray(data, true), toIntArray(k, false)));
    }

    private static int[] encrypt(int[] v, int[] k) {
        int n = v.length - 1;
        // n is the index of the last word; fewer than two words are returned unchanged.
        if (n < 1) {
            return v;
        }
        int z = v[n];
        int y;
        int sum = 0;
        // The number of rounds falls as the data grows; e.g. 3 words give 6 + 52/3 = 23 rounds.
        int q = 6 + 52 / (n + 1);
        while (q-- > 0) {
            sum += DELTA;
            int e = sum >>> 2 & 3;
            int p;
            for (p = 0; p < n; p++) {
                y = v[p + 1];
                // Each word is mixed in place with its right neighbour y and the word just
                // updated, z.
                z = v[p] += mx(sum, y, z, p, e, k);
            }
            y = v[0];
            // The last word wraps round to v[0] as its neighbour; p equals n here.
            z = v[n] += mx(sum, y, z, p, e, k);
        }
        return v;
    }

    private static int mx(int sum, int y, int z, int p, int e, int[] k) {
        return (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
    }

    private static int[] toIntArray(byte[] data, boolean includeLength) {
        // Words needed, rounded up: 5 bytes give 2 words, plus one more when the length is kept.
        int n = (data.length + 3) >>> 2;
        int[] result = new int[includeLength ? n + 1 : n];
        if (includeLength) {
            result[n] = data.length;
        }
        for (int i = 0; i < data.length; i++) {
            // Little-endian: byte i goes to bits 8*(i%4) of word i/4.
            result[i >>> 2] |= (0xff & data[i]) << ((i & 3) << 3);
        }
        return result;
    }

    private static byte[] toByteArray(int[] data) {
        // Every word is written out, the length word included: 5 input bytes give 12 output bytes.
        byte[] result = new byte[data.length << 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) (data[i >>> 2] >>> ((i & 3) << 3));
        }
        return result;
    }
}
