/*
 * Five notice type tags stored by position in the static values array.
 */
package app.enums;

public final class NoticeType {
    public static NoticeType[] values;
    public String label;
    public NoticeType(int cnt, int code, String tag)
    {
        label = tag;
        values[cnt] = this;
    }

    public String toString()
    {
        return label;
    }
    static final int NOTICE_TYPE_ITEMS_COUNT = 5;
    static
    {
        values = new NoticeType[NOTICE_TYPE_ITEMS_COUNT];
    }
    /**
     * Positions are contiguous from 0 to 4 while the code arguments jump from 4 to 9, so
     * values[4], the followed notice, is built with code 9.
     */
    static
    {
        new NoticeType(0, 1, "E_NOTICE_COMMENT_FAVORED");
        new NoticeType(1, 2, "E_NOTICE_COMMENT_REPLIED");
        new NoticeType(2, 3, "E_NOTICE_MOMENT_FAVORED");
        new NoticeType(3, 4, "E_NOTICE_MOMENT_REPLIED");
        new NoticeType(4, 9, "E_NOTICE_FOLLOWED");
    }
}
