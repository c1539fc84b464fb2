package lua;

/**
 * Base of the JSON events that an effect's Lua script sends back; "event" is the event code that
 * the listeners switch on.
 */
public class LuaEvent {
    public int event;

    @Override
    public String toString() {
        return "LuaEvent{event=" + event + "}";
    }
}
