/*
 * Four user event tags registered into values at indices 0 to 3.
 */
package app.enums;

public final class UserEvent {
    public static UserEvent[] values;
    public String label;
    /**
     * Writes into values, so it must run only after the allocation block, as the static block
     * below does.
     */
    public UserEvent(int cnt, int code, String tag)
    {
        label = tag;
        values[cnt] = this;
    }

    public String toString()
    {
        return label;
    }
    static final int USER_EVENT_ITEMS_COUNT = 4;
    static
    {
        values = new UserEvent[USER_EVENT_ITEMS_COUNT];
    }
    static
    {
        new UserEvent(0, 1, "E_USER_REGISTER");
        new UserEvent(1, 2, "E_USER_NICKNAME");
        new UserEvent(2, 3, "E_USER_GENDER");
        new UserEvent(3, 4, "E_USER_ICON");
    }
}
