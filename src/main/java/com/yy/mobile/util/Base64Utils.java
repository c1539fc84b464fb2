package com.yy.mobile.util;

import android.util.Base64;

/** Base64 text to bytes, with android.util.Base64's flags (Base64.DEFAULT, URL_SAFE, ...). */
public final class Base64Utils {

    private Base64Utils() {
    }

    public static byte[] decode(String text, int flags) {
        return Base64.decode(text, flags);
    }
}
