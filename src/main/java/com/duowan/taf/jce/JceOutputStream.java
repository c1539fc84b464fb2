/*
 * Encodes values as JCE fields into a heap ByteBuffer that grows when needed. Each public write
 * emits a head from writeHead, which holds the type code and the tag, and then the value. Maps,
 * collections and structs recurse back through the same write overloads. Integer writes narrow
 * step by step, from long to int to short to byte, so each value takes the smallest type that
 * holds it, and zero becomes a bare ZERO_TAG head. toByteArray returns what has been written so
 * far.
 */
package com.duowan.taf.jce;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Map;

/**
 * Writes fields in the JCE binary format: each field is a head (tag and type) followed by its value,
 * big-endian; integers take the smallest width that holds them and zero takes no bytes at all.
 */
public class JceOutputStream {
    /**
     * reserve replaces this with a larger copy, so callers must reach the buffer through this
     * field and never keep a reference to it; position marks the end of the written data.
     */
    private ByteBuffer buffer;
    private String encoding = "UTF-8";

    public JceOutputStream() {
        this(128);
    }

    public JceOutputStream(int capacity) {
        buffer = ByteBuffer.allocate(capacity);
    }

    /**
     * Always returns 0; the name is used only by later write(String) calls, which fall back to the
     * platform default charset if it is unsupported.
     */
    public int setServerEncoding(String encoding) {
        this.encoding = encoding;
        return 0;
    }

    public byte[] toByteArray() {
        // Copies only up to position, so spare capacity left by reserve never appears in the
        // output.
        byte[] bytes = new byte[buffer.position()];
        System.arraycopy(buffer.array(), 0, bytes, 0, buffer.position());
        return bytes;
    }

    private void reserve(int length) {
        if (buffer.remaining() < length) {
            // Grows to at least twice the old capacity plus the request: a 128-byte buffer asked
            // for 10 more bytes becomes (128 + 10) * 2 = 276 bytes.
            int capacity = Math.max((buffer.capacity() + length) * 2, 128);
            ByteBuffer grown = ByteBuffer.allocate(capacity);
            grown.put(buffer.array(), 0, buffer.position());
            buffer = grown;
        }
    }

    void writeHead(int type, int tag) {
        reserve(2);
        // Tags 0 to 14 share one byte with the type, so tag 3 with INT (2) gives 0x32. Tags 15 to
        // 255 write 0xF0 plus the type, then the tag in a second byte, so tag 20 with INT gives
        // 0xF2 0x14.
        if (tag < 15) {
            buffer.put((byte) ((tag << 4) | type));
        } else if (tag < 256) {
            buffer.put((byte) (0xF0 | type));
            buffer.put((byte) tag);
        } else {
            throw new IllegalArgumentException("tag is too large: " + tag);
        }
    }

    public void write(boolean b, int tag) {
        write((byte) (b ? 1 : 0), tag);
    }

    public void write(byte b, int tag) {
        reserve(3);
        // A zero is written as a ZERO_TAG head with no value bytes.
        if (b == 0) {
            writeHead(JceType.ZERO_TAG, tag);
        } else {
            writeHead(JceType.BYTE, tag);
            buffer.put(b);
        }
    }

    public void write(short n, int tag) {
        reserve(4);
        // Values that fit a byte fall through to write(byte): 100 becomes one BYTE value byte,
        // while 300 stays a two-byte SHORT.
        if (n >= Byte.MIN_VALUE && n <= Byte.MAX_VALUE) {
            write((byte) n, tag);
        } else {
            writeHead(JceType.SHORT, tag);
            buffer.putShort(n);
        }
    }

    public void write(int n, int tag) {
        reserve(6);
        if (n >= Short.MIN_VALUE && n <= Short.MAX_VALUE) {
            write((short) n, tag);
        } else {
            writeHead(JceType.INT, tag);
            buffer.putInt(n);
        }
    }

    public void write(long n, int tag) {
        reserve(10);
        if (n >= Integer.MIN_VALUE && n <= Integer.MAX_VALUE) {
            write((int) n, tag);
        } else {
            writeHead(JceType.LONG, tag);
            buffer.putLong(n);
        }
    }

    public void write(float n, int tag) {
        reserve(6);
        writeHead(JceType.FLOAT, tag);
        buffer.putFloat(n);
    }

    public void write(double n, int tag) {
        reserve(10);
        writeHead(JceType.DOUBLE, tag);
        buffer.putDouble(n);
    }

    public void write(String s, int tag) {
        byte[] bytes;
        try {
            bytes = s.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            bytes = s.getBytes();
        }
        reserve(bytes.length + 10);
        // The length is counted in encoded bytes, not chars; up to 255 fits the one-byte STRING1
        // length, and anything longer takes STRING4 with a four-byte length.
        if (bytes.length > 255) {
            writeHead(JceType.STRING4, tag);
            buffer.putInt(bytes.length);
        } else {
            writeHead(JceType.STRING1, tag);
            buffer.put((byte) bytes.length);
        }
        buffer.put(bytes);
    }

    /** A byte array goes out as a SIMPLE_LIST: a byte-typed element head, the length, then the raw bytes. */
    public void write(byte[] bytes, int tag) {
        reserve(8 + bytes.length);
        writeHead(JceType.SIMPLE_LIST, tag);
        // The element head always has tag 0, and the length goes through write(int), so it is
        // narrowed too: 5 bytes gives a BYTE length, and an empty array gives a bare ZERO_TAG
        // head.
        writeHead(JceType.BYTE, 0);
        write(bytes.length, 0);
        buffer.put(bytes);
    }

    public <K, V> void write(Map<K, V> map, int tag) {
        reserve(8);
        writeHead(JceType.MAP, tag);
        // A null map is written as count 0. Keys go under tag 0 and values under tag 1, each
        // through write(Object), so an unsupported key or value type throws partway through.
        write(map == null ? 0 : map.size(), 0);
        if (map != null) {
            for (Map.Entry<K, V> entry : map.entrySet()) {
                write(entry.getKey(), 0);
                write(entry.getValue(), 1);
            }
        }
    }

    public <T> void write(Collection<T> list, int tag) {
        reserve(8);
        writeHead(JceType.LIST, tag);
        // A null collection is written as count 0, and each element goes under tag 0.
        write(list == null ? 0 : list.size(), 0);
        if (list != null) {
            for (T item : list) {
                write(item, 0);
            }
        }
    }

    public void write(JceStruct struct, int tag) {
        reserve(2);
        writeHead(JceType.STRUCT_BEGIN, tag);
        // The struct writes its own fields between the begin head and the STRUCT_END head, whose
        // tag is always 0.
        struct.writeTo(this);
        reserve(2);
        writeHead(JceType.STRUCT_END, 0);
    }

    /** Writes a value whose type is known only at run time (list elements, map keys and values). */
    public void write(Object o, int tag) {
        // The checks run in this order, and a Boolean goes out as byte 1 or 0; anything not
        // listed, including null, throws IllegalArgumentException.
        if (o instanceof Byte) {
            write(((Byte) o).byteValue(), tag);
        } else if (o instanceof Boolean) {
            write(((Boolean) o).booleanValue(), tag);
        } else if (o instanceof Short) {
            write(((Short) o).shortValue(), tag);
        } else if (o instanceof Integer) {
            write(((Integer) o).intValue(), tag);
        } else if (o instanceof Long) {
            write(((Long) o).longValue(), tag);
        } else if (o instanceof Float) {
            write(((Float) o).floatValue(), tag);
        } else if (o instanceof Double) {
            write(((Double) o).doubleValue(), tag);
        } else if (o instanceof String) {
            write((String) o, tag);
        } else if (o instanceof byte[]) {
            write((byte[]) o, tag);
        } else if (o instanceof Map) {
            write((Map<?, ?>) o, tag);
        } else if (o instanceof Collection) {
            write((Collection<?>) o, tag);
        } else if (o instanceof JceStruct) {
            write((JceStruct) o, tag);
        } else {
            throw new IllegalArgumentException("cannot write " + (o == null ? "null" : o.getClass().getName()));
        }
    }
}
