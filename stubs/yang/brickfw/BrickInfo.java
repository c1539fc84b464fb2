/* Stand-in for the yang.brickfw list library (not served by any registry); written from the app's callers. */
package yang.brickfw;

/** One list item: its brick type (which view builds it) and the data it shows. */
public class BrickInfo {
    private final String type;
    private final Object extra;
    private int columns = 1;
    private final BrickPositionInfo positionInfo = new BrickPositionInfo();

    public BrickInfo(String type, Object extra) {
        this.type = type;
        this.extra = extra;
    }

    public String getType() {
        return type;
    }

    public Object getExtra() {
        return extra;
    }

    /** How many bricks share one row of a grid laid out by BrickRecyclerView.setNormalLayout. */
    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public BrickPositionInfo getPositionInfo() {
        return positionInfo;
    }
}
