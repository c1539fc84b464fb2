/*
 * Single goods-type entry stored at values[0] during class initialization, with toString returning
 * its tag.
 */
package app.enums;

public final class GoodsType {
    public static GoodsType[] values;
    public String label;
    public GoodsType(int cnt, int code, String tag)
    {
        label = tag;
        values[cnt] = this;
    }
    public String toString()
    {
        return label;
    }
    static final int GOODS_TYPE_ITEMS_COUNT = 1;
    static
    {
        values = new GoodsType[GOODS_TYPE_ITEMS_COUNT];
    }
    static
    {
        new GoodsType(0, 1, "EGOODSTYPE_RANK");
    }
}
