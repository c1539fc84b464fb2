/*
 * Three report target tags kept in values at indices 0 to 2.
 */
package app.enums;

public final class ReportTarget {
    public static ReportTarget[] values;
    public String label;
    /**
     * Registration goes by cnt, not code, so values[0] holds the moment target even though it is
     * built with code 1.
     */
    public ReportTarget(int cnt, int code, String tag)
    {
        label = tag;
        values[cnt] = this;
    }

    public String toString()
    {
        return label;
    }
    static final int REPORT_TARGET_ITEMS_COUNT = 3;
    static
    {
        values = new ReportTarget[REPORT_TARGET_ITEMS_COUNT];
    }
    static
    {
        new ReportTarget(0, 1, "E_REPORTTARGET_MOMENT");
        new ReportTarget(1, 2, "E_REPORTTARGET_COMMENT");
        new ReportTarget(2, 3, "E_REPORTTARGET_USER");
    }
}
