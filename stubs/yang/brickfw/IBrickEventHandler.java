/* Stand-in for the yang.brickfw list library (not served by any registry); written from the app's callers. */
package yang.brickfw;

/** Receives the events that a brick view raises; set on the view by an event binder. */
public interface IBrickEventHandler {
    void handleBrickEvent(int eventType, Object... args);
}
