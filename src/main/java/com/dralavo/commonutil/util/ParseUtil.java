/*
 * Parses a long, returning def for null or unparsable input such as "12x", after printing the
 * exception.
 */
package com.dralavo.commonutil.util;

public class ParseUtil {
    public static long parseLongOr(String reduceScaleStr, long def) {
        try {
            return reduceScaleStr != null ? Long.parseLong(reduceScaleStr) : def;
        } catch (Exception ex) {
            ex.printStackTrace();
            return def;
        }
    }
}
