/*
 * Callback that reports a video recording error by numeric id and description.
 */
package com.zalsaza.api.videorecord;

public interface VideoRecordErrorListener {

    public void onVideoRecordError(int errorId, String errorInfo);
}
