/*
 * Logs each recording error's id and text under the MediaRecordError tag and takes no other
 * action.
 */
package com.bi.minivideo.main.camera.record.presenter;

import com.zalsaza.api.videorecord.VideoRecordErrorListener;

import app.log.Logger;

public class MediaRecordErrorListener implements VideoRecordErrorListener {
    @Override
    public void onVideoRecordError(int errorId, String errorInfo) {
        Logger.i("MediaRecordError","i="+errorId+" s="+errorInfo);
    }
}
