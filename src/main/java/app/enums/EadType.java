/*
 * Four type tags are registered into the static values array in declaration order, and toString
 * returns each tag.
 */
package app.enums;

public final class EadType {
    public static EadType[] values;
    public String label;
    public EadType(int cnt, int code, String tag)
    {
        label = tag;
        values[cnt] = this;
    }
    public String toString()
    {
        return label;
    }
    static final int EAD_TYPE_ITEMS_COUNT = 4;
    /**
     * Allocated before the next static block because Java runs static initializers in source order
     * and every constructor call writes into this array.
     */
    static
    {
        values = new EadType[EAD_TYPE_ITEMS_COUNT];
    }
    static
    {
        new EadType(0, 1, "EADTYPE_FEED_DETAIL");
        new EadType(1, 2, "EADTYPE_FEEDS");
        new EadType(2, 3, "EADTYPE_LAUNCH");
        new EadType(3, 4, "EADTYPE_SET_WALLPAPER");
    }
}
