package com.yy.bi.videoeditor.interfaces;

/**
 * Receives the end of an editing session, either cancelled or finished.
 */
public interface EditorCallback {
    /**
     * Called when editing is cancelled.
     */
    void onCancel2();

    /**
     * Called when editing finishes.
     */
    void onFinish();
}
