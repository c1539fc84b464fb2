/*
 * Four push events that keep numeric codes; three are named constants, and the arrived-callback
 * entry exists only as values[3].
 */
package app.enums;

public final class PushEvent {
    public int code;
    public static PushEvent[] values;
    public String label;
    /**
     * Saves the label and code, then registers at values[cnt]; each code is one more than its
     * slot, so SHOW sits at values[2] and getCode returns 3.
     */
    public PushEvent(int cnt, int code, String tag)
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
    static final int PUSH_EVENT_ITEMS_COUNT = 4;
    static
    {
        values = new PushEvent[PUSH_EVENT_ITEMS_COUNT];
    }
    public static final PushEvent ARRIVED = new PushEvent(0, 1, "E_PUSH_ARRIVED");
    public static final PushEvent CLICKED = new PushEvent(1, 2, "E_PUSH_CLICKED");
    public static final PushEvent SHOW = new PushEvent(2, 3, "E_PUSH_SHOW");
    static
    {
        new PushEvent(3, 4, "E_PUSH_ARRIVED_CB");
    }
}
