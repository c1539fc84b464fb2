/*
 * Holds two platform tags as instances reachable only through the static values array, with
 * toString yielding each tag.
 */
package app.enums;

public final class EadPlatform {
    public static EadPlatform[] values;
    public String label;
    public EadPlatform(int cnt, int code, String tag)
    {
        label = tag;
        values[cnt] = this;
    }
    public String toString()
    {
        return label;
    }
    static final int EAD_ITEMS_COUNT = 2;
    static
    {
        values = new EadPlatform[EAD_ITEMS_COUNT];
    }
    /**
     * Runs after the allocation block above, and a cnt of 2 or more here would throw during class
     * initialization.
     */
    static
    {
        new EadPlatform(0, 1, "EADPLAT_FACEBOOK");
        new EadPlatform(1, 2, "EADPLAT_GOOGLE");
    }
}
