/*
 * Six style tags live as instances reachable only through the public values array, indexed 0 to 5.
 */
package app.enums;

public final class EadStyle {
    public static EadStyle[] values;

    public String label;
    /**
     * Registers this instance at values[i], overwriting any earlier entry with the same index, so
     * the array must already exist when this runs.
     */
    public EadStyle(int i, int code, String tag)
    {
        label = tag;
        values[i] = this;
    }

    public String toString()
    {
        return label;
    }
    static final int EAD_STYLE_ITEMS_COUNT = 6;
    static
    {
        values = new EadStyle[EAD_STYLE_ITEMS_COUNT];
    }
    static
    {
        new EadStyle(0, 1, "EADSTYLE_NATIVE");
        new EadStyle(1, 2, "EADSTYLE_BANNER");
        new EadStyle(2, 3, "EADSTYLE_LAUNCH");
        new EadStyle(3, 4, "EADSTYLE_INTERSTITIAL");
        new EadStyle(4, 5, "EADSTYLE_NATIVE_BANNER");
        new EadStyle(5, 6, "EADSTYLE_V_INCENTIVE");
    }
}
