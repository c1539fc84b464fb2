/* Stand-in for the yang.brickfw list library (not served by any registry); written from the app's callers. */
package yang.brickfw;

/** Dividers a brick view asks for; BrickRecyclerView turns them into item offsets. */
public class DecorationInfo {
    private int dividerLeftSize;

    public void setDividerLeft(int color, int size) {
        dividerLeftSize = size;
    }

    public int getDividerLeftSize() {
        return dividerLeftSize;
    }
}
