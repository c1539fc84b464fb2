/*
 * Computes MD5 digests. A file is read in 8 KB blocks into a new digest, and the bytes are then
 * rendered as lower-case hex or as Base64 without line breaks. The file methods return "" when the
 * file is missing, is a directory or cannot be read.
 */
package com.yy.mobile.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digests of strings and files, as lower-case hex or Base64. */
public final class MD5Utils {

    private MD5Utils() {
    }

    public static String getMD5String(String text) {
        // The text is encoded as UTF-8 before hashing; a null text throws NullPointerException.
        return toHex(md5().digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** Hex MD5 of the file's content; "" when it cannot be read. */
    public static String fileMd5(File file) {
        byte[] digest = fileDigest(file);
        return digest == null ? "" : toHex(digest);
    }

    public static String getFileMd5String(String path) {
        return fileMd5(new File(path));
    }

    /** Base64 MD5 of the file's content, the form HTTP Content-MD5 headers carry; "" when unreadable. */
    public static String getFileMD5Base64String(File file) {
        byte[] digest = fileDigest(file);
        return digest == null ? "" : Base64.encodeToString(digest, Base64.NO_WRAP);
    }

    /**
     * Returns null for a null or non-regular file or a read error, and the public callers turn
     * that null into "".
     */
    private static byte[] fileDigest(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        MessageDigest digest = md5();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                digest.update(buffer, 0, length);
            }
        } catch (IOException e) {
            return null;
        }
        return digest.digest();
    }

    /**
     * Each call returns a new instance, so concurrent callers never share digest state. MD5 is
     * required on every Java platform, so the catch is not expected to run.
     */
    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte gives its high nibble and then its low one, e.g. 0x3a gives "3a".
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
