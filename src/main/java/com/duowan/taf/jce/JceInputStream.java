/*
 * Decodes JCE fields from a byte array, with a single ByteBuffer position as the cursor. Each
 * field begins with a head: the type sits in the low four bits and the tag in the high four, or in
 * the next byte when those bits read 15. Every public read first calls requireTag, which uses
 * skipField to pass over lower-tagged fields until it reaches the wanted tag, then reads whatever
 * payload that tag's type allows. Structs, lists and maps recurse into the same reads at tags 0
 * and 1.
 */
package com.duowan.taf.jce;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads fields of the JCE binary format by tag. Fields come in ascending tag order, so reading a tag
 * skips the lower ones before it and stops at a higher one or at the end of the struct. An absent
 * optional number gives back the value passed in; an absent string, struct or container gives null.
 */
public class JceInputStream {
    /**
     * Its position is the read cursor for all methods; nested reads advance it in place.
     */
    private final ByteBuffer buffer;
    /**
     * Charset used for strings; UTF-8 until setServerEncoding changes it.
     */
    private String encoding = "UTF-8";

    private static final class Head {
        int type;
        int tag;
    }

    public JceInputStream(byte[] bytes) {
        buffer = ByteBuffer.wrap(bytes);
    }

    public int setServerEncoding(String encoding) {
        this.encoding = encoding;
        // The return value is always 0.
        return 0;
    }

    /**
     * Returns how many bytes the head took. For example, 0x12 is tag 1, type 2, in one byte; 0xF2
     * followed by 0x14 is tag 20, type 2, in two bytes.
     */
    private static int readHead(Head head, ByteBuffer bb) {
        byte b = bb.get();
        head.type = b & 0x0F;
        head.tag = (b & 0xF0) >> 4;
        if (head.tag == 15) {
            // The mask keeps tags 128 to 255 positive.
            head.tag = bb.get() & 0xFF;
            return 2;
        }
        return 1;
    }

    private void readHead(Head head) {
        readHead(head, buffer);
    }

    private int peekHead(Head head) {
        // Reads through a duplicate so the cursor stays where it is; the returned length lets
        // skipToTag step over the head afterwards.
        return readHead(head, buffer.duplicate());
    }

    private void skip(int length) {
        buffer.position(buffer.position() + length);
    }

    /** Moves to the head of the given tag; false (nothing consumed) when the tag is not in this struct. */
    private boolean skipToTag(int tag) {
        try {
            Head head = new Head();
            while (buffer.hasRemaining()) {
                int length = peekHead(head);
                // A STRUCT_END or a higher tag means the wanted tag is absent. Nothing is
                // consumed, so a later read of a higher tag can still find its field.
                if (head.type == JceType.STRUCT_END || head.tag > tag) {
                    return false;
                }
                if (head.tag == tag) {
                    return true;
                }
                // Steps over the head, then over its payload.
                skip(length);
                skipField(head.type);
            }
        } catch (BufferUnderflowException e) {
            return false;
        }
        return false;
    }

    /**
     * Consumes every remaining field of the current struct, including the STRUCT_END head. A
     * nested STRUCT_BEGIN recurses through skipField, so each inner end is consumed by the inner
     * call.
     */
    private void skipToStructEnd() {
        Head head = new Head();
        do {
            readHead(head);
            skipField(head.type);
        } while (head.type != JceType.STRUCT_END);
    }

    private void skipField() {
        Head head = new Head();
        readHead(head);
        skipField(head.type);
    }

    /**
     * Moves past one payload whose head has already been read; how far depends on the type.
     */
    private void skipField(int type) {
        switch (type) {
            case JceType.BYTE:
                skip(1);
                break;
            case JceType.SHORT:
                skip(2);
                break;
            case JceType.INT:
            case JceType.FLOAT:
                skip(4);
                break;
            case JceType.LONG:
            case JceType.DOUBLE:
                skip(8);
                break;
            case JceType.STRING1:
                // STRING1 carries a one-byte unsigned length, so at most 255 bytes; STRING4
                // carries a four-byte length.
                skip(buffer.get() & 0xFF);
                break;
            case JceType.STRING4:
                skip(buffer.getInt());
                break;
            case JceType.MAP: {
                // Sizes are themselves int fields at tag 0. A map has two fields per entry, the
                // key and then the value.
                int size = read(0, 0, true);
                for (int i = 0; i < size * 2; i++) {
                    skipField();
                }
                break;
            }
            case JceType.LIST: {
                int size = read(0, 0, true);
                for (int i = 0; i < size; i++) {
                    skipField();
                }
                break;
            }
            case JceType.SIMPLE_LIST: {
                // A SIMPLE_LIST carries an element head that must be BYTE, then its size, then the
                // raw bytes.
                Head head = new Head();
                readHead(head);
                if (head.type != JceType.BYTE) {
                    throw new JceDecodeException("skipField with invalid type, type value: " + type + ", " + head.type);
                }
                skip(read(0, 0, true));
                break;
            }
            case JceType.STRUCT_BEGIN:
                skipToStructEnd();
                break;
            case JceType.STRUCT_END:
            // Neither type has a payload; ZERO_TAG stands for a zero value.
            case JceType.ZERO_TAG:
                break;
            default:
                throw new JceDecodeException("invalid type: " + type);
        }
    }

    /**
     * When the tag is present, returns the consumed head, leaving the cursor at the payload.
     * Otherwise returns null, or throws JceDecodeException when isRequire is set.
     */
    private Head requireTag(int tag, boolean isRequire) {
        if (skipToTag(tag)) {
            Head head = new Head();
            readHead(head);
            return head;
        }
        if (isRequire) {
            throw new JceDecodeException("require field not exist, tag: " + tag);
        }
        return null;
    }

    public boolean read(boolean b, int tag, boolean isRequire) {
        // Booleans travel as a byte, and any nonzero value reads as true. The default is mapped to
        // 1 or 0 so that an absent field returns b unchanged.
        return read((byte) (b ? 1 : 0), tag, isRequire) != 0;
    }

    public byte read(byte b, int tag, boolean isRequire) {
        Head head = requireTag(tag, isRequire);
        if (head == null) {
            return b;
        }
        switch (head.type) {
            // ZERO_TAG means 0 and has no payload bytes.
            case JceType.ZERO_TAG:
                return 0;
            case JceType.BYTE:
                return buffer.get();
            default:
                throw new JceDecodeException("type mismatch, tag: " + tag + ", type: " + head.type);
        }
    }

    public short read(short n, int tag, boolean isRequire) {
        Head head = requireTag(tag, isRequire);
        if (head == null) {
            return n;
        }
        switch (head.type) {
            case JceType.ZERO_TAG:
                return 0;
            // A narrower stored type is widened. buffer.get sign-extends, so 0xFF reads as -1 here
            // and in the int and long reads.
            case JceType.BYTE:
                return buffer.get();
            case JceType.SHORT:
                return buffer.getShort();
            default:
                throw new JceDecodeException("type mismatch, tag: " + tag + ", type: " + head.type);
        }
    }

    public int read(int n, int tag, boolean isRequire) {
        Head head = requireTag(tag, isRequire);
        if (head == null) {
            return n;
        }
        switch (head.type) {
            case JceType.ZERO_TAG:
                return 0;
            case JceType.BYTE:
                return buffer.get();
            case JceType.SHORT:
                return buffer.getShort();
            case JceType.INT:
                return buffer.getInt();
            default:
                throw new JceDecodeException("type mismatch, tag: " + tag + ", type: " + head.type);
        }
    }

    public long read(long n, int tag, boolean isRequire) {
        Head head = requireTag(tag, isRequire);
        if (head == null) {
            return n;
        }
        switch (head.type) {
            case JceType.ZERO_TAG:
                return 0;
            case JceType.BYTE:
                return buffer.get();
            case JceType.SHORT:
                return buffer.getShort();
            case JceType.INT:
                return buffer.getInt();
            case JceType.LONG:
                return buffer.getLong();
            default:
                throw new JceDecodeException("type mismatch, tag: " + tag + ", type: " + head.type);
        }
    }

    public float read(float n, int tag, boolean isRequire) {
        Head head = requireTag(tag, isRequire);
        if (head == null) {
            return n;
        }
        // Only FLOAT or ZERO_TAG is accepted; an integer-typed field is a type mismatch.
        switch (head.type) {
            case JceType.ZERO_TAG:
                return 0;
            case JceType.FLOAT:
                return buffer.getFloat();
            default:
                throw new JceDecodeException("type mismatch, tag: " + tag + ", type: " + head.type);
        }
    }

    public double read(double n, int tag, boolean isRequire) {
        Head head = requireTag(tag, isRequire);
        if (head == null) {
            return n;
        }
        switch (head.type) {
            case JceType.ZERO_TAG:
                return 0;
            // A stored float is widened to double.
            case JceType.FLOAT:
                return buffer.getFloat();
            case JceType.DOUBLE:
                return buffer.getDouble();
            default:
                throw new JceDecodeException("type mismatch, tag: " + tag + ", type: " + head.type);
        }
    }

    public String readString(int tag, boolean isRequire) {
        Head head = requireTag(tag, isRequire);
        if (head == null) {
            return null;
        }
        int length;
        switch (head.type) {
            case JceType.STRING1:
                // Unsigned, so 0 to 255.
                length = buffer.get() & 0xFF;
                break;
            case JceType.STRING4:
                length = buffer.getInt();
                // A negative length, or one longer than the bytes remaining, is rejected before
                // any allocation.
                if (length < 0 || length > buffer.remaining()) {
                    throw new JceDecodeException("string too long: " + length);
                }
                break;
            default:
                throw new JceDecodeException("type mismatch, tag: " + tag + ", type: " + head.type);
        }
        byte[] bytes = new byte[length];
        buffer.get(bytes);
        try {
            return new String(bytes, encoding);
        } catch (UnsupportedEncodingException e) {
            // A charset name the platform does not know falls back to the platform's default
            // charset.
            return new String(bytes);
        }
    }

    /**
     * The array argument only selects this overload; its contents are ignored.
     */
    public byte[] read(byte[] bytes, int tag, boolean isRequire) {
        Head head = requireTag(tag, isRequire);
        if (head == null) {
            return null;
        }
        switch (head.type) {
            case JceType.SIMPLE_LIST: {
                Head element = new Head();
                readHead(element);
                if (element.type != JceType.BYTE) {
                    throw new JceDecodeException("type mismatch, tag: " + tag + ", type: " + head.type + ", " + element.type);
                }
                // The size is read at tag 0 after the element head and must fit in the bytes left.
                int size = read(0, 0, true);
                if (size < 0 || size > buffer.remaining()) {
                    throw new JceDecodeException("invalid size, tag: " + tag + ", size: " + size);
                }
                byte[] result = new byte[size];
                buffer.get(result);
                return result;
            }
            case JceType.LIST: {
                int size = read(0, 0, true);
                // Each LIST element takes at least one byte, so a size above the bytes remaining
                // cannot be valid.
                if (size < 0 || size > buffer.remaining()) {
                    throw new JceDecodeException("size invalid: " + size);
                }
                byte[] result = new byte[size];
                for (int i = 0; i < size; i++) {
                    // Each element is its own byte field at tag 0; the default passed in does not
                    // matter because the read is required.
                    result[i] = read(result[0], 0, true);
                }
                return result;
            }
            default:
                throw new JceDecodeException("type mismatch, tag: " + tag + ", type: " + head.type);
        }
    }

    /** Reads a struct of the prototype's class into a new instance; null when the tag is absent. */
    public JceStruct read(JceStruct prototype, int tag, boolean isRequire) {
        Head head = requireTag(tag, isRequire);
        if (head == null) {
            return null;
        }
        if (head.type != JceType.STRUCT_BEGIN) {
            throw new JceDecodeException("type mismatch, tag: " + tag + ", type: " + head.type);
        }
        JceStruct struct;
        try {
            // Needs an accessible no-argument constructor; any reflection failure is rethrown as
            // JceDecodeException carrying the cause's text.
            struct = prototype.getClass().newInstance();
        } catch (Exception e) {
            throw new JceDecodeException(e.toString());
        }
        // readFrom is given this stream, so the struct's own field reads advance the same cursor.
        struct.readFrom(this);
        // Afterwards, drops any fields the struct did not read, plus the closing STRUCT_END,
        // leaving the cursor just after the struct.
        skipToStructEnd();
        return struct;
    }

    /**
     * Reads a value shaped like the prototype: a boxed number, a String, a byte array, a struct, or a
     * List or Map whose first element (or entry) is the prototype of its elements.
     */
    @SuppressWarnings("unchecked")
    public <T> Object read(T prototype, int tag, boolean isRequire) {
        // For scalars only the prototype's class matters, not its value. An absent optional scalar
        // therefore comes back as a boxed 0 or false, not null.
        if (prototype instanceof Byte) {
            return read((byte) 0x0, tag, isRequire);
        } else if (prototype instanceof Boolean) {
            return read(false, tag, isRequire);
        } else if (prototype instanceof Short) {
            return read((short) 0, tag, isRequire);
        } else if (prototype instanceof Integer) {
            return read(0, tag, isRequire);
        } else if (prototype instanceof Long) {
            return read(0L, tag, isRequire);
        } else if (prototype instanceof Float) {
            return read(0f, tag, isRequire);
        } else if (prototype instanceof Double) {
            return read(0d, tag, isRequire);
        } else if (prototype instanceof String) {
            return readString(tag, isRequire);
        } else if (prototype instanceof byte[]) {
            return read((byte[]) prototype, tag, isRequire);
        } else if (prototype instanceof JceStruct) {
            return read((JceStruct) prototype, tag, isRequire);
        } else if (prototype instanceof Map) {
            return readMap((Map<Object, Object>) prototype, tag, isRequire);
        } else if (prototype instanceof List) {
            return readList((List<Object>) prototype, tag, isRequire);
        } else if (prototype != null && prototype.getClass().isArray()) {
            // Other arrays are read as a list of their first element's type, then copied into a
            // new array with the same component type; Array.set unboxes for primitive arrays. An
            // empty prototype array gives an empty result.
            Object element = Array.getLength(prototype) > 0 ? Array.get(prototype, 0) : null;
            ArrayList<Object> list = readList(element, tag, isRequire);
            if (list == null) {
                return null;
            }
            Object array = Array.newInstance(prototype.getClass().getComponentType(), list.size());
            for (int i = 0; i < list.size(); i++) {
                Array.set(array, i, list.get(i));
            }
            return array;
        }
        // A null prototype or a type not listed above is rejected.
        throw new JceDecodeException("read object error: unsupport type " + (prototype == null ? "null" : prototype.getClass()));
    }

    private ArrayList<Object> readList(List<Object> prototype, int tag, boolean isRequire) {
        Object element = prototype.isEmpty() ? null : prototype.get(0);
        return readList(element, tag, isRequire);
    }

    private ArrayList<Object> readList(Object element, int tag, boolean isRequire) {
        Head head = requireTag(tag, isRequire);
        if (head == null) {
            return null;
        }
        if (head.type == JceType.SIMPLE_LIST && element instanceof Byte) {
            // This SIMPLE_LIST holds bytes, so the cursor steps back over the head just consumed
            // so that read(byte[]) can find it again. Tag 3 steps back one byte; tag 20 steps back
            // two.
            buffer.position(buffer.position() - (tag < 15 ? 1 : 2));
            byte[] bytes = read(new byte[0], tag, true);
            ArrayList<Object> list = new ArrayList<>(bytes.length);
            for (byte b : bytes) {
                list.add(b);
            }
            return list;
        }
        // Any other element type requires a plain LIST.
        if (head.type != JceType.LIST) {
            throw new JceDecodeException("type mismatch, tag: " + tag + ", type: " + head.type);
        }
        int size = read(0, 0, true);
        if (size < 0) {
            throw new JceDecodeException("size invalid: " + size);
        }
        // Capacity is capped at 1024 so a large declared size does not preallocate memory; the
        // list grows as elements arrive.
        ArrayList<Object> list = new ArrayList<>(Math.min(size, 1024));
        for (int i = 0; i < size; i++) {
            // With no element prototype, every element is skipped and the list comes back empty.
            if (element == null) {
                skipField();
            } else {
                list.add(read(element, 0, true));
            }
        }
        return list;
    }

    private Map<Object, Object> readMap(Map<Object, Object> prototype, int tag, boolean isRequire) {
        Head head = requireTag(tag, isRequire);
        if (head == null) {
            return null;
        }
        if (head.type != JceType.MAP) {
            throw new JceDecodeException("type mismatch, tag: " + tag + ", type: " + head.type);
        }
        Object keyPrototype = null;
        Object valuePrototype = null;
        // The prototype's first entry supplies the key and value types. An empty prototype makes
        // every pair be skipped, which gives an empty map.
        if (!prototype.isEmpty()) {
            Map.Entry<Object, Object> entry = prototype.entrySet().iterator().next();
            keyPrototype = entry.getKey();
            valuePrototype = entry.getValue();
        }
        int size = read(0, 0, true);
        if (size < 0) {
            throw new JceDecodeException("size invalid: " + size);
        }
        Map<Object, Object> map = new HashMap<>();
        for (int i = 0; i < size; i++) {
            if (keyPrototype == null || valuePrototype == null) {
                skipField();
                skipField();
            } else {
                // Within each pair the key sits at tag 0 and the value at tag 1; a repeated key
                // keeps the last value.
                Object key = read(keyPrototype, 0, true);
                Object value = read(valuePrototype, 1, true);
                map.put(key, value);
            }
        }
        return map;
    }
}
