package com.bi.basesdk.util;

/**
 * Checks on text taken from the outside, such as a chosen file path.
 */
public class StringValidator {

    /**
     * True for text that holds something other than white space.
     */
    public static boolean isValid(String text) {
        return text != null && text.trim().length() > 0;
    }
}
