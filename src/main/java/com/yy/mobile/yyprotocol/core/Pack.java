package com.yy.mobile.yyprotocol.core;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes protocol fields in order, little-endian: Uint32 as 4 bytes, Uint64/Int64 as 8, a boolean
 * as 1, a string as its UTF-8 length (2 bytes) and bytes, a struct as its own fields.
 */
public class Pack {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private void writeLittleEndian(long value, int size) {
        for (int i = 0; i < size; i++) {
            out.write((int) (value >>> (8 * i)) & 0xFF);
        }
    }

    public Pack push(Uint32 value) {
        writeLittleEndian(value.longValue(), 4);
        return this;
    }

    public Pack push(Uint64 value) {
        writeLittleEndian(value.longValue(), 8);
        return this;
    }

    public Pack push(Int64 value) {
        writeLittleEndian(value.longValue(), 8);
        return this;
    }

    public Pack push(boolean value) {
        out.write(value ? 1 : 0);
        return this;
    }

    public Pack push(String value) {
        byte[] bytes = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        writeLittleEndian(bytes.length, 2);
        out.write(bytes, 0, bytes.length);
        return this;
    }

    public Pack push(Marshallable value) {
        value.marshall(this);
        return this;
    }

    public byte[] toBytes() {
        return out.toByteArray();
    }
}
