/*
 * Six moment tags are registered into values at indices 0 through 5, each built with a code equal
 * to its index.
 */
package app.enums;

public final class MomentType {
    public static MomentType[] values;
    public String label;
    /**
     * Stores the tag as label and places this instance at values[cnt], relying on the earlier
     * static block having already allocated the array.
     */
    public MomentType(int cnt, int code, String tag)
    {
        label = tag;
        values[cnt] = this;
    }

    public String toString()
    {
        return label;
    }
    static final int MOMENT_ITEMS_COUNT = 6;
    static
    {
        values = new MomentType[MOMENT_ITEMS_COUNT];
    }
    static
    {
        new MomentType(0, 0, "E_MOMENT_MICVIDEO");
        new MomentType(1, 1, "E_MOMENT_USER_SHOOT");
        new MomentType(2, 2, "E_MOMLIST_APP");
        new MomentType(3, 3, "E_MOMLIST_GRAB");
        new MomentType(4, 4, "E_MOMENT_COMPOSITE");
        new MomentType(5, 5, "E_MOMENT_SKYMEDIA");
    }


}
