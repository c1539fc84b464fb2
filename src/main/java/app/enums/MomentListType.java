/*
 * Three moment-list tags, each registered by its constructor into the static values array at its
 * position.
 */
package app.enums;

public final class MomentListType {
    public static MomentListType[] values;
    public String label;
    public MomentListType(int cnt, int code, String tag)
    {
        label = tag;
        values[cnt] = this;
    }

    public String toString()
    {
        return label;
    }


    static final int MOMENTLIST_ITEMS_COUNT = 3;
    static
    {
        values = new MomentListType[MOMENTLIST_ITEMS_COUNT];
    }
    /**
     * The order here fixes lookup by index, so values[2] is the composite entry.
     */
    static
    {
        new MomentListType(0, 1, "E_MOMLIST_USER");
        new MomentListType(1, 2, "E_MOMLIST_HOT");
        new MomentListType(2, 3, "E_MOMLIST_COMPOSITE");
    }
}
