/*
 * Eight report reason tags stored in the static values array at indices 0 to 7.
 */
package app.enums;

public final class ReportReason {
    public static ReportReason[] values;
    public String label;
    /**
     * Keeps only the tag as label and writes this instance into values[cnt], which needs the array
     * allocated first, as the earlier static block ensures through source order.
     */
    public ReportReason(int cnt, int code, String tag)
    {
        label = tag;
        values[cnt] = this;
    }
    public String toString()
    {
        return label;
    }
    static final int REPORT_REASON_ITEMS_COUNT = 8;
    static
    {
        values = new ReportReason[REPORT_REASON_ITEMS_COUNT];
    }
    /**
     * Eight entries exactly fill REPORT_REASON_ITEMS_COUNT, and a ninth would throw
     * ArrayIndexOutOfBoundsException.
     */
    static
    {
        new ReportReason(0, 0, "E_REPORTREASON_DEFAULT");
        new ReportReason(1, 1, "E_REPORTREASON_ADVERTISEMENT");
        new ReportReason(2, 2, "E_REPORTREASON_SEXUALCONTENT");
        new ReportReason(3, 3, "E_REPORTREASON_ABUSIVECONTENT");
        new ReportReason(4, 4, "E_REPORTREASON_ILLEGAL");
        new ReportReason(5, 5, "E_REPORTREASON_HARASSMENT");
        new ReportReason(6, 6, "E_REPORTREASON_TORT");
        new ReportReason(7, 7, "E_REPORTTARGET_RELIGION");
    }


}
