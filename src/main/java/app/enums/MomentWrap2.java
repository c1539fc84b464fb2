/*
 * Three moment wrapper tags kept only in the static values array.
 */
package app.enums;

public final class MomentWrap2 {
    public static MomentWrap2[] values;
    public String label;
    /**
     * Reassigns values[cnt] unconditionally, so a later instance created with cnt 0 to 2 replaces
     * the registered entry in that slot.
     */
    public MomentWrap2(int cnt, int code, String tag)
    {
        label = tag;
        values[cnt] = this;
    }

    public String toString()
    {
        return label;
    }
    static final int MOMNETWRAP_ITEMS_COUNT = 3;
    static
    {
        values = new MomentWrap2[MOMNETWRAP_ITEMS_COUNT];
    }
    static
    {
        new MomentWrap2(0, 0, "E_MOMWRAP_MICVIDEO");
        new MomentWrap2(1, 1, "E_MOMWRAP_OPER_AD");
        new MomentWrap2(2, 2, "E_MOMWRAP_PLAT_AD");
    }
}
