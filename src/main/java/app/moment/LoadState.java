/*
 * Describes one list load as a result code, an optional message and whether more items follow.
 * Each factory fixes the code: withMessage and fromError give CODE_FAILED with hasMore false, and
 * empty gives CODE_NONE.
 */
package app.moment;

/**
 * RecycleView 加载状态.
 */
public class LoadState {
    /**
     * 加载成功
     */
    public static final int CODE_SUCCESS = 1;
    /**
     * 未赋值
     */
    public static final int CODE_NONE = 0;
    /**
     * 加载失败
     */
    public static final int CODE_FAILED = 2;

    /**
     * 结果码类型
     */
    public @interface ResultCode {
    }

    @StatusRecord.Mode
    public final int code;

    public final String message;

    public final boolean hasMore;

    public LoadState(int code, String message, Throwable error, boolean hasMore) {
        this.code = code;
        this.message = message;
        this.hasMore = hasMore;
    }


    public static LoadState withMessage(String message) {
        return new LoadState(CODE_FAILED, message, null, false);
    }

    public static LoadState fromError(Throwable error) {
        return new LoadState(CODE_FAILED, null, error, false);
    }

    public static LoadState empty() {
        return new LoadState(CODE_NONE, null, null, false);
    }

    /**
     * The only factory that yields CODE_SUCCESS and the only one that can report more data, e.g.
     * ofFlag(true) gives code 1 with hasMore true.
     */
    public static LoadState ofFlag(boolean hasMore) {
        return new LoadState(CODE_SUCCESS, null, null, hasMore);
    }
}
