/*
 * Pushes a Uint32 count and then each element, in iteration order, onto the Pack; a null
 * collection or map is written as count 0 with no items.
 */
package com.yy.mobile.yyprotocol.core;

import java.util.Collection;
import java.util.Map;

/** Writes collections as their size (Uint32) followed by their items. */
public final class MarshalContainer {

    private MarshalContainer() {
    }

    public static void marshalColUint32(Pack pack, Collection<Uint32> values) {
        pack.push(new Uint32(values == null ? 0 : values.size()));
        if (values != null) {
            for (Uint32 value : values) {
                pack.push(value);
            }
        }
    }

    public static void marshalMapStringString(Pack pack, Map<String, String> map) {
        pack.push(new Uint32(map == null ? 0 : map.size()));
        if (map != null) {
            // Each entry is written key first, then value, in the map's own iteration order.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                pack.push(entry.getKey());
                pack.push(entry.getValue());
            }
        }
    }
}
