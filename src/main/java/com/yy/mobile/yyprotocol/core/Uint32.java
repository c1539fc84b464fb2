/*
 * Wraps a protocol unsigned 32-bit integer. Every constructor masks its input to the low 32 bits,
 * so the long field always holds 0 to 4294967295, and Pack writes that field as four bytes.
 */
package com.yy.mobile.yyprotocol.core;

/** An unsigned 32-bit protocol integer (0 to 2^32 - 1), kept in a long. */
public class Uint32 extends Number implements Comparable<Uint32> {
    private final long value;

    public Uint32(int value) {
        // Masking undoes sign extension, so an int of -1 becomes 4294967295.
        this.value = value & 0xFFFFFFFFL;
    }

    public Uint32(long value) {
        this.value = value & 0xFFFFFFFFL;
    }

    public static Uint32 toUInt(int value) {
        return new Uint32(value);
    }

    public static Uint32 toUInt(long value) {
        return new Uint32(value);
    }

    @Override
    public int intValue() {
        // Narrowing gives back the raw bits, so 4294967295 returns -1.
        return (int) value;
    }

    @Override
    public long longValue() {
        return value;
    }

    @Override
    public float floatValue() {
        return value;
    }

    @Override
    public double doubleValue() {
        return value;
    }

    @Override
    public int compareTo(Uint32 other) {
        return Long.compare(value, other.value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Uint32 && ((Uint32) o).value == value;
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
