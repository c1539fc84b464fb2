/* Stand-in for the yang.brickfw list library (not served by any registry); written from the app's callers. */
package yang.brickfw;

/** A brick view that asks for its own dividers. */
public interface IDecoration {
    void updateDecoration(DecorationInfo info);
}
