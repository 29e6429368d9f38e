package com.mireto.mytest.xupgrade.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 of downloaded files.
 */
public class MD5Util {

    /**
     * Whether the file's MD5 (hex) equals md5, ignoring case; false when the file is missing or md5
     * is empty.
     */
    public static boolean Md5Check(String filePath, String md5) {
        // A null path or an empty expected value counts as a mismatch, so a missing checksum never
        // passes.
        if (filePath == null || md5 == null || md5.isEmpty()) {
            return false;
        }
        File file = new File(filePath);
        if (!file.isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                digest.update(buf, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Two lowercase hex digits per byte, 32 in all. The expected value is trimmed and
                // compared ignoring case.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString().equalsIgnoreCase(md5.trim());
        } catch (Exception e) {
            return false;
        }
    }
}
