/*
 * Fills collections owned by the caller from an Unpack. Each collection starts with a Uint32 count
 * and is followed by that many entries, so the Unpack must sit at the count.
 */
package com.yy.mobile.yyprotocol.core;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/** Reads collections written by {@link MarshalContainer} into the given containers. */
public final class UnmarshalContainer {

    private UnmarshalContainer() {
    }

    public static void unmarshalMapStringString(Unpack unpack, Map<String, String> map) {
        // The count is kept as a long, so counts above 2^31 - 1 still loop; a count larger than
        // the data ends in the Unpack's past-the-end error.
        long size = unpack.popUint32().longValue();
        for (long i = 0; i < size; i++) {
            String key = unpack.popString();
            // A repeated key keeps the later value.
            map.put(key, unpack.popString());
        }
    }

    public static void unmarshalMapUint32String(Unpack unpack, Map<Uint32, String> map) {
        long size = unpack.popUint32().longValue();
        for (long i = 0; i < size; i++) {
            Uint32 key = unpack.popUint32();
            map.put(key, unpack.popString());
        }
    }

    public static void unmarshalColMapStringString(Unpack unpack, Collection<Map<String, String>> maps) {
        long size = unpack.popUint32().longValue();
        for (long i = 0; i < size; i++) {
            // Each inner map carries its own count and gets a fresh HashMap.
            Map<String, String> map = new HashMap<>();
            unmarshalMapStringString(unpack, map);
            maps.add(map);
        }
    }
}
