/*
 * Reports whether a string equals, case-sensitively, any of the static entries; with the default
 * empty array it always returns false.
 */
package com.zalsaza.common;

public class StringWhitelist {
    public static String[] entries = new String[] {};

    public static boolean contains(String value) {
        for (String s : entries) {
            if (s.equals(value)) {
                return true;
            }
        }

        return false;
    }
}
