/*
 * Walks a byte array with one cursor that every pop advances. Reads must follow the order in which
 * the fields were pushed, and a read that would pass the end throws IllegalStateException.
 */
package com.yy.mobile.yyprotocol.core;

import java.nio.charset.StandardCharsets;

/** Reads protocol fields in the order and encoding that {@link Pack} writes them. */
public class Unpack {
    private final byte[] bytes;
    private int position;

    public Unpack(byte[] bytes) {
        // A null array becomes empty, so any pop on it throws.
        this.bytes = bytes == null ? new byte[0] : bytes;
    }

    private long readLittleEndian(int size) {
        // The check comes before the cursor moves, so a failed read leaves position unchanged.
        if (position + size > bytes.length) {
            throw new IllegalStateException("unpack past the end: need " + size + " at " + position + " of " + bytes.length);
        }
        long value = 0;
        for (int i = 0; i < size; i++) {
            // Masking with 0xFFL stops sign extension; bytes 01 02 00 00 give 513.
            value |= (bytes[position + i] & 0xFFL) << (8 * i);
        }
        position += size;
        return value;
    }

    public Uint32 popUint32() {
        return new Uint32(readLittleEndian(4));
    }

    public Uint64 popUint64() {
        return new Uint64(readLittleEndian(8));
    }

    public Int64 popInt64() {
        return new Int64(readLittleEndian(8));
    }

    public boolean popBoolean() {
        return readLittleEndian(1) != 0;
    }

    public String popString() {
        int length = (int) readLittleEndian(2);
        // The two-byte length (0 to 65535) is already consumed, so a failed string leaves position
        // just past it.
        if (position + length > bytes.length) {
            throw new IllegalStateException("string past the end: " + length + " at " + position);
        }
        String value = new String(bytes, position, length, StandardCharsets.UTF_8);
        position += length;
        return value;
    }

    public <T extends Marshallable> T popMarshallable(T value) {
        value.unmarshall(this);
        return value;
    }
}
