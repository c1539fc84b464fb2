/*
 * Supplies null-safe equality and hashes built on 37 for each field type, for use in the equals
 * and hashCode of structs.
 */
package com.duowan.taf.jce;

/** Field comparison and hashing helpers for the equals and hashCode of JCE structs. */
public final class JceUtil {
    private static final int MULTIPLIER = 37;

    private JceUtil() {
    }

    public static boolean equals(boolean a, boolean b) {
        return a == b;
    }

    public static boolean equals(int a, int b) {
        return a == b;
    }

    public static boolean equals(long a, long b) {
        return a == b;
    }

    public static boolean equals(float a, float b) {
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike ==.
        return Float.compare(a, b) == 0;
    }

    public static boolean equals(double a, double b) {
        return Double.compare(a, b) == 0;
    }

    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static int hashCode(boolean b) {
        // true hashes to 37 and false to 38.
        return MULTIPLIER + (b ? 0 : 1);
    }

    public static int hashCode(int n) {
        return MULTIPLIER + n;
    }

    public static int hashCode(long n) {
        // Folds the high 32 bits into the low ones before adding 37, so 1L << 32 gives 37 + 1 =
        // 38.
        return MULTIPLIER + (int) (n ^ (n >>> 32));
    }

    public static int hashCode(float n) {
        return MULTIPLIER + Float.floatToIntBits(n);
    }

    public static int hashCode(double n) {
        // Hashes the raw bits through the long overload, so doubles that are equal by
        // Double.compare hash alike.
        return hashCode(Double.doubleToLongBits(n));
    }

    public static int hashCode(Object o) {
        return o == null ? MULTIPLIER : MULTIPLIER + o.hashCode();
    }
}
