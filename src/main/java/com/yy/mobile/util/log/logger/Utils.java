/*
 * Helpers for the current thread's name, empty-text checks, null-tolerant equality, and creating a
 * file together with its missing folders.
 */
package com.yy.mobile.util.log.logger;

import java.io.File;
import java.io.IOException;

/** Small helpers of the file logger. */
public final class Utils {

    private Utils() {
    }

    public static String getCurrentThreadName() {
        return Thread.currentThread().getName();
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Makes the file (and its folder) when missing; whether it exists afterwards. */
    public static boolean ensureFileExist(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            // createNewFile returns false when someone else made the file first, so exists() is
            // checked too; an IOException, for example when the folder could not be made, gives
            // false.
            return file.createNewFile() || file.exists();
        } catch (IOException e) {
            return false;
        }
    }
}
