/*
 * Three operator ad tags registered into values at indices that match their code arguments 0 to 2.
 */
package app.enums;

public final class OperAdType {
    public static OperAdType[] values;
    public String label;
    public OperAdType(int cnt, int code, String tag)
    {
        label = tag;
        values[cnt] = this;
    }
    public String toString()
    {
        return label;
    }
    static final int OPER_AD_TYPE_ITEMS_COUNT = 3;
    /**
     * Sized by OPER_AD_TYPE_ITEMS_COUNT, so adding an entry below without raising the count throws
     * during class initialization.
     */
    static
    {
        values = new OperAdType[OPER_AD_TYPE_ITEMS_COUNT];
    }
    static
    {
        new OperAdType(0, 0, "E_OPERAD_DEFAULT");
        new OperAdType(1, 1, "E_OPERAD_REFERRAL");
        new OperAdType(2, 2, "E_OPERAD_REFERRALV2");
    }
}
