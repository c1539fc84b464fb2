/*
 * Builds and parses WUP call packets. Each parameter is encoded on its own when it is put, kept as
 * bytes in data, and decoded only when getByClass asks for it with a prototype. encode() wraps
 * data in the layout chosen by version, writes the header fields in ascending tag order and adds
 * the length prefix. decode() works in reverse and replaces every header field and all parameters.
 * Every stream uses encodeName, so it should be set before put, encode, decode or getByClass.
 */
package com.duowan.jce.wup;

import com.duowan.taf.jce.JceDecodeException;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * A WUP call packet: servant and function name, request id, and named parameters, each parameter
 * JCE-encoded on its own under tag 0. On the wire it is a 4-byte big-endian total length followed
 * by the request struct (tag 1 version, 2 packet type, 3 message type, 4 request id, 5 servant name,
 * 6 function name, 7 the encoded parameter map, 8 timeout, 9 context, 10 status). Version 3 keeps the
 * parameters as name to bytes; version 2 as name to (type name to bytes).
 */
public class UniPacket {
    private static final short VERSION_2 = 2;
    private static final short VERSION_3 = 3;

    /**
     * Version 2 unless useVersion3 is called or a decoded packet carries tag 1; it chooses the
     * parameter-map layout in both encode and decode.
     */
    private short version = VERSION_2;
    private byte packetType = 0;
    private int messageType = 0;
    private int requestId = 0;
    private String servantName = "";
    private String funcName = "";
    private int timeout = 0;
    private String encodeName = "GBK";
    /**
     * Maps each parameter name to its tag-0 encoding; putting the same name again replaces the
     * earlier bytes.
     */
    private final HashMap<String, byte[]> data = new HashMap<>();

    public void useVersion3() {
        version = VERSION_3;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setEncodeName(String encodeName) {
        this.encodeName = encodeName;
    }

    public void setServantName(String servantName) {
        this.servantName = servantName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public String getServantName() {
        return servantName;
    }

    public String getFuncName() {
        return funcName;
    }

    /** Stores a parameter under its name, encoded at tag 0. */
    public <T> void put(String name, T value) {
        if (name == null) {
            throw new IllegalArgumentException("put key can not is null");
        }
        if (value == null) {
            throw new IllegalArgumentException("put value can not is null");
        }
        // The value's bytes are fixed at this point using the current encodeName; changing the
        // encoding later does not re-encode parameters already stored.
        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding(encodeName);
        os.write(value, 0);
        data.put(name, os.toByteArray());
    }

    /**
     * Decodes the named parameter into the prototype's shape: a boxed number for a number, a new
     * struct of the prototype's class for a struct. Null when the packet has no such parameter.
     */
    @SuppressWarnings("unchecked")
    public <T> T getByClass(String name, T prototype) {
        byte[] bytes = data.get(name);
        if (bytes == null) {
            return null;
        }
        // The bytes are decoded again on each call, so every call returns a new object.
        JceInputStream is = new JceInputStream(bytes);
        is.setServerEncoding(encodeName);
        // The cast to Object routes the call to the read that dispatches on the prototype rather
        // than to a typed overload. The unchecked cast is erased, so a stored value of another
        // shape shows up as a ClassCastException where the caller uses the result. Tag 0 is
        // required, so bytes without it throw JceDecodeException.
        return (T) is.read((Object) prototype, 0, true);
    }

    public byte[] encode() {
        JceOutputStream body = new JceOutputStream();
        body.setServerEncoding(encodeName);
        if (version == VERSION_3) {
            body.write(data, 0);
        } else {
            // In version 2 each parameter becomes a one-entry inner map whose key is empty and
            // whose value is the parameter's bytes.
            HashMap<String, HashMap<String, byte[]>> typed = new HashMap<>();
            for (Map.Entry<String, byte[]> entry : data.entrySet()) {
                HashMap<String, byte[]> value = new HashMap<>();
                value.put("", entry.getValue());
                typed.put(entry.getKey(), value);
            }
            body.write(typed, 0);
        }
        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding(encodeName);
        // Written in ascending tag order, which is the order JceInputStream needs to find them
        // again in decode.
        os.write(version, 1);
        os.write(packetType, 2);
        os.write(messageType, 3);
        os.write(requestId, 4);
        os.write(servantName, 5);
        os.write(funcName, 6);
        os.write(body.toByteArray(), 7);
        os.write(timeout, 8);
        // Context and status are always sent empty.
        os.write(new HashMap<String, String>(), 9);
        os.write(new HashMap<String, String>(), 10);
        byte[] packet = os.toByteArray();
        // The prefix counts its own four bytes: a 30-byte struct gets prefix 34 and a 34-byte
        // array. ByteBuffer writes it big-endian by default.
        ByteBuffer buffer = ByteBuffer.allocate(packet.length + 4);
        buffer.putInt(packet.length + 4).put(packet);
        return buffer.array();
    }

    @SuppressWarnings("unchecked")
    public void decode(byte[] buffer) {
        if (buffer.length < 4) {
            throw new IllegalArgumentException("decode package must include size head");
        }
        // The prefix value is not read; the struct is taken to be everything after the first four
        // bytes.
        byte[] packet = new byte[buffer.length - 4];
        System.arraycopy(buffer, 4, packet, 0, packet.length);
        JceInputStream is = new JceInputStream(packet);
        is.setServerEncoding(encodeName);
        // Each header field is optional, and an absent one keeps the field's current value, so a
        // packet without tag 1 is parsed with whatever version this object already had.
        version = is.read(version, 1, false);
        packetType = is.read(packetType, 2, false);
        messageType = is.read(messageType, 3, false);
        requestId = is.read(requestId, 4, false);
        String servant = is.readString(5, false);
        servantName = servant == null ? "" : servant;
        String func = is.readString(6, false);
        funcName = func == null ? "" : func;
        // Read after tags 1 to 6 and before tag 8, because the input stream only moves forward.
        byte[] body = is.read(new byte[0], 7, false);
        timeout = is.read(timeout, 8, false);
        // Parameters from any earlier decode or put are dropped, even when the packet has no body.
        data.clear();
        if (body == null) {
            return;
        }
        JceInputStream bodyStream = new JceInputStream(body);
        bodyStream.setServerEncoding(encodeName);
        if (version == VERSION_3) {
            // The single entry only sets the types to read: String keys and byte-array values.
            HashMap<String, byte[]> prototype = new HashMap<>();
            prototype.put("", new byte[0]);
            Map<String, byte[]> map = (Map<String, byte[]>) bodyStream.read((Object) prototype, 0, false);
            if (map != null) {
                data.putAll(map);
            }
        } else {
            HashMap<String, byte[]> inner = new HashMap<>();
            inner.put("", new byte[0]);
            HashMap<String, HashMap<String, byte[]>> prototype = new HashMap<>();
            prototype.put("", inner);
            Map<String, Map<String, byte[]>> map = (Map<String, Map<String, byte[]>>) bodyStream.read((Object) prototype, 0, false);
            if (map == null) {
                return;
            }
            for (Map.Entry<String, Map<String, byte[]>> entry : map.entrySet()) {
                // Every name must carry at least one typed value; only the first value returned by
                // the inner map's iterator is kept.
                if (entry.getValue() == null || entry.getValue().isEmpty()) {
                    throw new JceDecodeException("no value for " + entry.getKey());
                }
                data.put(entry.getKey(), entry.getValue().values().iterator().next());
            }
        }
    }
}
