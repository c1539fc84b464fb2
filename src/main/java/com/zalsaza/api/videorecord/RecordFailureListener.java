/*
 * Callback that reports a failed recording through an error id and a message.
 */
package com.zalsaza.api.videorecord;

public interface RecordFailureListener {
    public void onRecordFailed(int errorId,String errorMsg);
}
