/*
 * Appends a readable dump of values to a shared StringBuilder. Each instance prints at one nesting
 * level. Structs, collections and maps open a deeper level by passing level + 1 to the struct's
 * own display or to a new JceDisplayer, then close their bracket at this level. Every display
 * method returns this so calls can be chained. For values whose static type is unknown, the
 * generic display picks the typed overload at run time.
 */
package com.duowan.taf.jce;

import java.util.Collection;
import java.util.Map;

/**
 * Prints struct fields for logs, one "name: value" line each, indented by nesting level; nested
 * structs, lists and maps are printed inside braces or brackets one level deeper.
 */
public class JceDisplayer {
    private final StringBuilder sb;
    private final int level;

    public JceDisplayer(StringBuilder sb, int level) {
        this.sb = sb;
        this.level = level;
    }

    /**
     * Writes one tab per level first; a null name gives a bare indented line, which elements and
     * closing brackets use.
     */
    private void prefix(String fieldName) {
        for (int i = 0; i < level; i++) {
            sb.append('\t');
        }
        if (fieldName != null) {
            sb.append(fieldName).append(": ");
        }
    }

    public JceDisplayer display(boolean b, String fieldName) {
        prefix(fieldName);
        // Booleans print as T or F.
        sb.append(b ? 'T' : 'F').append('\n');
        return this;
    }

    /**
     * Every integer width arrives here widened to long.
     */
    public JceDisplayer display(long n, String fieldName) {
        prefix(fieldName);
        sb.append(n).append('\n');
        return this;
    }

    public JceDisplayer display(double n, String fieldName) {
        prefix(fieldName);
        sb.append(n).append('\n');
        return this;
    }

    public JceDisplayer display(String s, String fieldName) {
        prefix(fieldName);
        sb.append(s == null ? "null" : s).append('\n');
        return this;
    }

    public JceDisplayer display(byte[] bytes, String fieldName) {
        prefix(fieldName);
        if (bytes == null) {
            sb.append("null\n");
            return this;
        }
        // Prints the length, then each byte as two upper-case hex digits with no separators:
        // {0x0A, 0xFF} prints "2, 0AFF".
        sb.append(bytes.length).append(", ");
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        sb.append('\n');
        return this;
    }

    public JceDisplayer display(JceStruct struct, String fieldName) {
        prefix(fieldName);
        if (struct == null) {
            sb.append("null\n");
            return this;
        }
        sb.append("{\n");
        // The struct writes its own fields one level deeper, and the closing brace is then
        // indented at this level.
        struct.display(sb, level + 1);
        prefix(null);
        sb.append("}\n");
        return this;
    }

    public <T> JceDisplayer display(Collection<T> list, String fieldName) {
        prefix(fieldName);
        if (list == null) {
            sb.append("null\n");
            return this;
        }
        sb.append(list.size()).append(", [\n");
        // Elements print without names, one level deeper, each going through the run-time
        // dispatch.
        JceDisplayer inner = new JceDisplayer(sb, level + 1);
        for (T item : list) {
            inner.display(item, null);
        }
        prefix(null);
        sb.append("]\n");
        return this;
    }

    public <K, V> JceDisplayer display(Map<K, V> map, String fieldName) {
        prefix(fieldName);
        if (map == null) {
            sb.append("null\n");
            return this;
        }
        sb.append(map.size()).append(", {\n");
        JceDisplayer inner = new JceDisplayer(sb, level + 1);
        // Each entry is a pair in parentheses at level + 1, with the key and then the value at
        // level + 2. At level 0, a field m holding 1 → "a" prints "m: 1, {", then a tab and "(",
        // two tabs and "1", two tabs and "a", a tab and ")", then "}".
        JceDisplayer entryDisplayer = new JceDisplayer(sb, level + 2);
        for (Map.Entry<K, V> entry : map.entrySet()) {
            inner.prefix(null);
            sb.append("(\n");
            entryDisplayer.display(entry.getKey(), null);
            entryDisplayer.display(entry.getValue(), null);
            inner.prefix(null);
            sb.append(")\n");
        }
        prefix(null);
        sb.append("}\n");
        return this;
    }

    /** Prints a value whose type is known only at run time (list elements, map entries). */
    public <T> JceDisplayer display(T o, String fieldName) {
        if (o instanceof Boolean) {
            return display(((Boolean) o).booleanValue(), fieldName);
        } else if (o instanceof Float || o instanceof Double) {
            return display(((Number) o).doubleValue(), fieldName);
        } else if (o instanceof Number) {
            return display(((Number) o).longValue(), fieldName);
        } else if (o instanceof String) {
            return display((String) o, fieldName);
        } else if (o instanceof byte[]) {
            return display((byte[]) o, fieldName);
        } else if (o instanceof JceStruct) {
            return display((JceStruct) o, fieldName);
        } else if (o instanceof Collection) {
            return display((Collection<?>) o, fieldName);
        } else if (o instanceof Map) {
            return display((Map<?, ?>) o, fieldName);
        }
        // Any other value, null included, goes through StringBuilder.append(Object), which writes
        // "null" for null.
        prefix(fieldName);
        sb.append(o).append('\n');
        return this;
    }
}
