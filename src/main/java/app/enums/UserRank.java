/*
 * Single-entry class in which VIP_LIFE is both a named constant and values[0], and it keeps its
 * code, so getCode returns 1.
 */
package app.enums;

public final class UserRank {
    public int code;
    public static UserRank[] values;
    public String label;
    public UserRank(int cnt, int code, String tag)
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

    static final int USER_RANK_ITEMS_COUNT = 1;
    static
    {
        values = new UserRank[USER_RANK_ITEMS_COUNT];
    }
    /**
     * Declared after the allocation block so that values is non-null when the constructor stores
     * into slot 0.
     */
    public static final UserRank VIP_LIFE = new UserRank(0, 1, "EUSER_RANK_VIP_LIFE");
    }
