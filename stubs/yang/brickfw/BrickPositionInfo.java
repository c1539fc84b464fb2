/* Stand-in for the yang.brickfw list library (not served by any registry); written from the app's callers. */
package yang.brickfw;

/** Where a brick stands: its index in the list and within the run of bricks of its type. */
public class BrickPositionInfo {
    private int position;
    private int idxInGroup;

    public int getPosition() {
        return position;
    }

    public int getIdxInGroup() {
        return idxInGroup;
    }

    void set(int position, int idxInGroup) {
        this.position = position;
        this.idxInGroup = idxInGroup;
    }
}
