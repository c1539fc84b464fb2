package com.yy.mobile.util.valid;

/** Blank tests that treat null as blank. */
public final class BlankUtil {

    private BlankUtil() {
    }

    /** True for null, "" or only whitespace. */
    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().length() == 0;
    }
}
