/*
 * Five notice category tags stored by position in the static values array.
 */
package app.enums;

public final class NoticeCategory {
    public static NoticeCategory[] values;
    public String label;
    public NoticeCategory(int cnt, int code, String tag)
    {
        label = tag;
        values[cnt] = this;
    }

    public String toString()
    {
        return label;
    }

    static final int NOTICE_CATEGORY_ITEMS_COUNT = 5;
    static
    {
        values = new NoticeCategory[NOTICE_CATEGORY_ITEMS_COUNT];
    }
    /**
     * Positions run 0 to 4 but the code arguments are 0, 1, 2, 4 and 8, so from index 3 on they
     * diverge: values[3] is built with 4 and values[4] with 8.
     */
    static
    {
        new NoticeCategory(0, 0, "E_NOTICE_CATE_DEFAULT");
        new NoticeCategory(1, 1, "E_NOTICE_CATE_FOLLOWED");
        new NoticeCategory(2, 2, "E_NOTICE_CATE_REPLIED");
        new NoticeCategory(3, 4, "E_NOTICE_CATE_FAVORED");
        new NoticeCategory(4, 8, "E_NOTICE_CATE_SYSTEM");
    }
}
