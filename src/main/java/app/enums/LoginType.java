/*
 * Two login tags held in the static values array at indices 0 and 1.
 */
package app.enums;

public final class LoginType {
    public static LoginType[] values;
    public String label;
    /**
     * Expects cnt below LOGIN_TYPE_ITEMS_COUNT, since a larger cnt throws
     * ArrayIndexOutOfBoundsException.
     */
    public LoginType(int cnt, int code, String tag)
    {
        label = tag;
        values[cnt] = this;
    }
    public String toString()
    {
        return label;
    }
    static final int LOGIN_TYPE_ITEMS_COUNT = 2;
    static
    {
        values = new LoginType[LOGIN_TYPE_ITEMS_COUNT];
    }
    static
    {
        new LoginType(0, 1, "ELOGIN_FACEBOOK");
        new LoginType(1, 2, "ELOGIN_GOOGLE");
    }
}
