/*
 * Mutable record of a list load's mode, end item id and error flag; every field is public and can
 * be changed after construction.
 */
package app.moment;

/**
 * 加载Moment列表状态
 */
public class StatusRecord {

    public StatusRecord(int mode, long endItemId, boolean error, String caller, Throwable throwable) {
        this.mode = mode;
        this.endItemId = endItemId;
        this.error = error;
    }

    /**
     * 加载类型
     */
    public @interface Mode {
    }

    @Mode
    public int mode;

    public long endItemId;

    public boolean error;
}
