/* Stand-in for the yang.brickfw list library (not served by any registry); written from the app's callers. */
package yang.brickfw;

/** Dividers a brick view asks for; BrickRecyclerView turns them into item offsets. */
public class DecorationInfo {
    private int dividerLeftColor;
    private int dividerLeftSize;

    public void setDividerLeft(int color, int size) {
        dividerLeftColor = color;
        dividerLeftSize = size;
    }

    public int getDividerLeftColor() {
        return dividerLeftColor;
    }

    public int getDividerLeftSize() {
        return dividerLeftSize;
    }
}
