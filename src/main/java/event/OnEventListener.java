package event;

/**
 * Receives the events an effect raises in the effect engine, as a JSON string.
 */
public interface OnEventListener {
    void onEvent(String arg);
}
