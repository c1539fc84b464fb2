/*
 * Two gender entries that, unlike most sibling classes, keep their numeric code; MALE is a named
 * constant while the female entry exists only as values[1].
 */
package app.enums;

public final class Gender2 {
    public int code;
    public static Gender2[] values;
    public String label;
    public Gender2(int cnt, int code, String tag)
    {
        label = tag;
        this.code = code;
        values[cnt] = this;
    }
    public int getCode()
    {
        return code;
    }
    public String toString()
    {
        return label;
    }
    static final int GENDER_ITEMS_COUNT = 2;
    static
    {
        values = new Gender2[GENDER_ITEMS_COUNT];
    }
    /**
     * Declared after the allocation block, so values exists when this constructor writes slot 0;
     * placed above it, the write would hit a null array.
     */
    public static final Gender2 MALE = new Gender2(0, 0, "EG_MALE");
    static
    {
        new Gender2(1, 1, "EG_FEMALE");
    }
}
