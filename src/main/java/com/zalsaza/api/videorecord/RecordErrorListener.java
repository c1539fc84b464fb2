/*
 * Callback that reports a recording error as an integer id plus message text.
 */
package com.zalsaza.api.videorecord;

public interface RecordErrorListener {
    public void onRecordError(int errorId, String errorMsg);
}
