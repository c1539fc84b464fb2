package com.yy.mobile.util;

import android.util.SparseArray;

import java.util.Collection;
import java.util.Locale;
import java.util.Map;

/** Small functional helpers: emptiness tests that treat null as empty, and readable sizes. */
public final class FP {

    /** A function of one argument. */
    public interface UnaryFunc<R, A> {
        R apply(A a);
    }

    private FP() {
    }

    public static boolean empty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean empty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean empty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static boolean empty(SparseArray<?> array) {
        return array == null || array.size() == 0;
    }

    public static <T> boolean empty(T[] array) {
        return array == null || array.length == 0;
    }

    /** A byte count as "512 B", "1.5 KB", "20.0 MB" or "1.2 GB". */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes / 1024.0;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", size, units[unit]);
    }
}
