// Stand-in for the Hiido statistics SDK's event property set (vendor analytics SDK, not served by
// any registry): the key/value pairs attached to one reported event.
package com.belviren.hiidostatis.defs.obj;

import java.util.LinkedHashMap;
import java.util.Map;

public class Property {
    private final Map<String, String> values = new LinkedHashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
