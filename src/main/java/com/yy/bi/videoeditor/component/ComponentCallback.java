/*
 * Callback contract that input handlers use to report cancel, progress, completion, per-component
 * errors and finished handling, and to ask whether the run was canceled.
 */
package com.yy.bi.videoeditor.component;

import com.yy.bi.videoeditor.VideoEditException;

public interface ComponentCallback {

    /**
     * 取消
     */
    void onCancel();

    /**
     * 进度
     */
    void onProgress(int progress);

    /**
     * 结束
     */
    void onComplete();

    void onError(BaseInputComponent<?> component, VideoEditException error);

    /**
     * 是否已经取消
     */
    boolean isCanceled();

    /**
     * 当组件处理完一条路径
     */
    void onHandlerDone(BaseInputComponent<?> component, InputHandler<?> handler, boolean cancel);
}
