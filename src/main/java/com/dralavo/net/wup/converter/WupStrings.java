/*
 * Null-safe emptiness check used on annotation values when a call is converted.
 */
package com.dralavo.net.wup.converter;

class WupStrings {

    public WupStrings() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.equals("");
    }
}
