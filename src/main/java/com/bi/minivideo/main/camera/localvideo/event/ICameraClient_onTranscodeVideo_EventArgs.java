/*
 * Event message that wraps the result of a video transcode. It stores the given result reference
 * and exposes it unchanged.
 */
package com.bi.minivideo.main.camera.localvideo.event;

import com.bi.minivideo.main.camera.record.event.VideoRecordEventResult;

import tv.athena.core.sly.SlyMessage;

/**
 *
 * 这部分是对icameraclient对应方法的参数定义
 *
 */
public final class ICameraClient_onTranscodeVideo_EventArgs implements SlyMessage {

    private final VideoRecordEventResult mResult;

    public ICameraClient_onTranscodeVideo_EventArgs(VideoRecordEventResult result) {
        mResult = result;
    }

    public VideoRecordEventResult getResult() {
        return mResult;
    }
}
