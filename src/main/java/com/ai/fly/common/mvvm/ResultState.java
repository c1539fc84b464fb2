/*
 * Models the state of a request as a single object whose int status selects what the other fields
 * mean: 0 for an empty or message state, 1 for loading with a progress value, 2 for an error with
 * a message or throwable, 3 for success and 4 for cancelled. Callers build states through the
 * static factories, which pick the status and fill only the fields that status uses; every other
 * field keeps its Java default (null or 0). The sdkEngine and sdkType pair is set only by the two
 * overloads that take them.
 */
package com.ai.fly.common.mvvm;

/**
 * Request state.
 */
public class ResultState {

    public @interface StatusDef {
    }

    /**
     * The null literal cannot become a float, so this resolves to the (int, String) constructor.
     * The constants are single shared instances, so a write to their public fields is seen by
     * every holder.
     */
    public static final ResultState EMPTY = new ResultState(0, null);
    /**
     * Same status as ofProgress, so a LOADING check by status also matches any progress update.
     */
    public static final ResultState LOADING = new ResultState(1, 0f);
    public static final ResultState SUCCESS = new ResultState(3, 0f);
    public static final ResultState CANCELLED = new ResultState(4, 0f);

    /**
     * Status 2 is also what both Throwable constructors set, so an error state carries either this
     * message or a throwable, never both from these factories.
     */
    public static ResultState ofError(String errorMessage) {
        return new ResultState(2, errorMessage);
    }

    public static ResultState ofThrowable(Throwable t) {
        return new ResultState(t);
    }

    public static ResultState ofThrowableWithData(Throwable t, Object data) {
        return new ResultState(t, data);
    }

    /**
     * As ofThrowableWithData, also naming the engine and type of the material the error is for.
     */
    public static ResultState ofThrowableWithData(Throwable t, Object data, int sdkEngine, int sdkType) {
        // No constructor takes both a throwable and the ids, so they are assigned after
        // construction.
        ResultState state = new ResultState(t, data);
        state.sdkEngine = sdkEngine;
        state.sdkType = sdkType;
        return state;
    }

    public static ResultState ofProgress(float progress) {
        return new ResultState(1, progress);
    }

    /**
     * Shares status 0 with EMPTY; the two differ only in whether message is null.
     */
    public static ResultState ofMessage(String message) {
        return new ResultState(0, message);
    }

    public static ResultState ofMessageWithData(String message, Object data) {
        return new ResultState(0, message, data);
    }

    public static ResultState ofMessageWithData(String message, Object data, int sdkEngine, int sdkType) {
        return new ResultState(0, message, data, sdkEngine, sdkType);
    }

    @StatusDef
    public int status;
    public String message;
    public Object extra;
    public float progress;
    public Throwable throwable;
    /**
     * Engine and type of the material a download state is for.
     */
    public int sdkEngine;
    /**
     * Stays 0 unless one of the id-taking factories or the five-argument constructor sets it.
     */
    public int sdkType;

    public ResultState(int status, float progress) {
        this.status = status;
        this.progress = progress;
    }

    public ResultState(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public ResultState(int status, String message, Object extra) {
        this.status = status;
        this.message = message;
        this.extra = extra;
    }

    public ResultState(int status, String message, Object extra, int sdkEngine, int sdkType) {
        // Chains to the three-argument constructor so status, message and extra are assigned in
        // one place.
        this(status, message, extra);
        this.sdkEngine = sdkEngine;
        this.sdkType = sdkType;
    }

    public ResultState(Throwable t) {
        this.status = 2;
        this.throwable = t;
    }

    public ResultState(Throwable t, Object data) {
        this.status = 2;
        this.throwable = t;
        this.extra = data;
    }

}
