/*
 * Percent-encoding helpers: toUtf8String encodes non-ASCII characters as their UTF-8 bytes and
 * leaves ASCII as it is, and unescape reverses both %XX byte escapes and %uXXXX character escapes.
 */
package com.mireto.utils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class UrlUtils {

    private UrlUtils() {
    }

    /**
     * Percent-encodes every non-ASCII character as UTF-8 bytes ("%E4%BD%A0"); ASCII is kept.
     */
    public static String toUtf8String(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 128) {
                sb.append(c);
                continue;
            }
            int end = i + 1;
            // A surrogate pair is encoded as one code point; for example, U+1F600 gives the four
            // bytes F0 9F 98 80.
            if (Character.isHighSurrogate(c) && end < s.length() && Character.isLowSurrogate(s.charAt(end))) {
                end++;
            }
            for (byte b : s.substring(i, end).getBytes(StandardCharsets.UTF_8)) {
                sb.append('%').append(String.format("%02X", b & 0xff));
            }
            // Steps past the pair, since the loop adds one more.
            i = end - 1;
        }
        return sb.toString();
    }

    /**
     * Decodes %XX sequences (read as UTF-8 bytes) and %uXXXX sequences; throws
     * IllegalArgumentException on a malformed escape.
     */
    public static String unescape(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            // A '%' followed by anything but 'u' is a two-digit byte. Successive bytes gather in
            // the buffer so that a multi-byte UTF-8 character decodes whole; for example,
            // "a%C3%A9b" becomes "aéb".
            if (c == '%' && i + 1 < s.length() && s.charAt(i + 1) != 'u') {
                bytes.write(parseHex(s, i + 1, 2));
                i += 3;
                continue;
            }
            // Gathered bytes are decoded before any literal or %u character is appended, which
            // keeps the order; invalid UTF-8 becomes the replacement character.
            flush(bytes, sb);
            if (c == '%') {
                // A '%' that ends the string also reaches here and throws, because four digits
                // cannot follow it; "%u0041" gives 'A'.
                sb.append((char) parseHex(s, i + 2, 4));
                i += 6;
            } else {
                sb.append(c);
                i++;
            }
        }
        flush(bytes, sb);
        return sb.toString();
    }

    private static int parseHex(String s, int start, int length) {
        if (start + length > s.length()) {
            throw new IllegalArgumentException("Incomplete escape in " + s);
        }
        // Non-hex digits throw NumberFormatException, which is itself an IllegalArgumentException.
        return Integer.parseInt(s.substring(start, start + length), 16);
    }

    private static void flush(ByteArrayOutputStream bytes, StringBuilder sb) {
        if (bytes.size() > 0) {
            sb.append(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            bytes.reset();
        }
    }
}
