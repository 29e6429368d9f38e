package com.mireto.utils;

import java.util.regex.Pattern;

/**
 * Tells web addresses from search words.
 */
public class RegexUtils {
    /** host (domain name, IPv4 or localhost), optional port, optional path/query. */
    private static final String HOST_AND_PATH = "(([a-zA-Z0-9]([a-zA-Z0-9-]*[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,}"
            + "|\\d{1,3}(\\.\\d{1,3}){3}|localhost)(:\\d{1,5})?([/?#]\\S*)?";
    /**
     * Both patterns must match the whole trimmed text, so text with inner spaces never passes.
     */
    private static final Pattern URL_WITHOUT_SCHEME = Pattern.compile("^" + HOST_AND_PATH + "$");
    private static final Pattern URL_WITH_SCHEME = Pattern.compile("^(?i:https?|ftp)://" + HOST_AND_PATH + "$");

    private RegexUtils() {
    }

    /**
     * A web address, with or without its scheme ("http://a.com", "www.a.com", "a.com/x").
     */
    public static boolean isPureURL(String s) {
        if (s == null) {
            return false;
        }
        String text = s.trim();
        return URL_WITH_SCHEME.matcher(text).matches() || URL_WITHOUT_SCHEME.matcher(text).matches();
    }

    /**
     * A web address that lacks its scheme, so "http://" must be put in front of it.
     */
    public static boolean isLegalURL(String s) {
        return s != null && URL_WITHOUT_SCHEME.matcher(s.trim()).matches();
    }
}
