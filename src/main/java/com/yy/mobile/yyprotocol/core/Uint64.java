/*
 * Holds an unsigned 64-bit integer as the raw bits of a long. Comparison, text and float
 * conversion read those bits as unsigned, while intValue and longValue return them as they are.
 */
package com.yy.mobile.yyprotocol.core;

import java.math.BigInteger;

/** An unsigned 64-bit protocol integer; its bits are kept in a long. */
public class Uint64 extends Number implements Comparable<Uint64> {
    private final long value;

    public Uint64(int value) {
        // The int form masks to 32 bits, so -1 gives 4294967295; in the long form, -1 means 2^64 -
        // 1.
        this.value = value & 0xFFFFFFFFL;
    }

    public Uint64(long value) {
        this.value = value;
    }

    public static Uint64 toUInt(long value) {
        return new Uint64(value);
    }

    @Override
    public int intValue() {
        return (int) value;
    }

    @Override
    public long longValue() {
        return value;
    }

    @Override
    public float floatValue() {
        return toBigInteger().floatValue();
    }

    @Override
    public double doubleValue() {
        return toBigInteger().doubleValue();
    }

    private BigInteger toBigInteger() {
        // Going through the unsigned decimal text keeps the top bit as magnitude, so the bits of
        // -1 become 18446744073709551615.
        return new BigInteger(Long.toUnsignedString(value));
    }

    @Override
    public int compareTo(Uint64 other) {
        return Long.compareUnsigned(value, other.value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Uint64 && ((Uint64) o).value == value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }

    @Override
    public String toString() {
        return Long.toUnsignedString(value);
    }
}
