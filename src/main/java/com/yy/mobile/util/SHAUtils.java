/*
 * Computes the SHA-1 of a file by streaming it in 8 KB blocks.
 */
package com.yy.mobile.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * SHA-1 digests of files.
 */
public class SHAUtils {

    /**
     * The file's SHA-1 as 40 lower-case hex digits.
     */
    public static String getFileSHAString(String path) throws Exception {
        // A missing or unreadable file throws from this method instead of returning an empty
        // result.
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // "%02x" formats a negative byte as unsigned, so -1 prints as "ff".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
