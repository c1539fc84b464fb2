/*
 * Carries one resource-load event: a status code from Status plus, depending on the factory used,
 * a progress value, an error, a reason or the Pair it concerns. Each static factory fixes the
 * status, so callers pick the event kind by choosing the factory.
 */
package com.dralavo.templatemaker.bean;

import kotlin.Pair;

public class ComponentResLoadStatus {
    // 该封装类所携带的下载信息
    public Pair componentResBean;

    @Status
    public int status;
    public float progress;
    public Throwable error;
    public String reason;

    public ComponentResLoadStatus(int status, float progress) {
        this.status = status;
        this.progress = progress;
    }

    /**
     * Leaves progress at 0 and error null; start passes an empty reason, while success and cancel
     * pass null.
     */
    public ComponentResLoadStatus(int status, String reason, Pair componentResBean) {
        this.status = status;
        this.reason = reason;
        this.componentResBean = componentResBean;
    }

    /**
     * Always FAILED with progress 0, whatever progress the load had reached.
     */
    public ComponentResLoadStatus(Throwable throwable, Pair componentResBean) {
        this.status = Status.FAILED;
        this.error = throwable;
        this.progress = 0;
        this.componentResBean = componentResBean;
    }

    /**
     * Loading events carry progress only, so componentResBean stays null.
     */
    public static ComponentResLoadStatus loading(float progress) {
        return new ComponentResLoadStatus(Status.LOADING, progress);
    }

    public static ComponentResLoadStatus success(Pair componentResBean) {
        return new ComponentResLoadStatus(Status.SUCCESS, null, componentResBean);
    }

    public static ComponentResLoadStatus error(Throwable throwable, Pair componentResBean) {
        return new ComponentResLoadStatus(throwable, componentResBean);
    }

    public static ComponentResLoadStatus start(Pair componentResBean) {
        return new ComponentResLoadStatus(Status.START, "", componentResBean);
    }

    public static ComponentResLoadStatus cancel(Pair componentResBean) {
        return new ComponentResLoadStatus(Status.CANCEL, null, componentResBean);
    }

    public @interface Status {
        int LOADING = 1;
        /**
         * SUCCESS is 0, the same as an int field's default value.
         */
        int SUCCESS = 0;
        int FAILED = 2;
        int START = 3;
        int CANCEL = 4;
    }
}
