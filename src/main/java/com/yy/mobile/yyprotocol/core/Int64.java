/*
 * Boxes a long for protocol use and compares and hashes it by value; the int view keeps only the
 * low 32 bits.
 */
package com.yy.mobile.yyprotocol.core;

/** A signed 64-bit protocol integer. */
public class Int64 extends Number implements Comparable<Int64> {
    private final long value;

    public Int64(long value) {
        this.value = value;
    }

    @Override
    public int intValue() {
        // Example: 4294967297 (2^32 + 1) gives 1.
        return (int) value;
    }

    @Override
    public long longValue() {
        return value;
    }

    @Override
    public float floatValue() {
        // Large values can round here: 16777217 (2^24 + 1) becomes 16777216.
        return value;
    }

    @Override
    public double doubleValue() {
        return value;
    }

    @Override
    public int compareTo(Int64 other) {
        return Long.compare(value, other.value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Int64 && ((Int64) o).value == value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
