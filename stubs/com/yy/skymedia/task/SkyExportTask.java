// Stand-in for the export task of the native SkyMedia engine (libskycore), which renders a
// timeline to an mp4. It runs the export of the engine's stand-in (stubs/native/skycore.c), which
// writes the output from the timeline's input and reports progress, then ends in the success or
// error state and tells the callback.
package com.yy.skymedia.task;

import com.yy.skymedia.SkyEncodingCallback;
import com.yy.skymedia.SkyEncodingParams;
import com.yy.skymedia.SkyErrorCode;

public class SkyExportTask {

    public static final int TaskState_Idle = 0;
    public static final int TaskState_Running = 1;
    public static final int TaskState_Paused = 2;
    public static final int TaskState_Success = 3;
    public static final int TaskState_Error = 4;

    private final long mTimelineAddress;
    private int mState = TaskState_Idle;

    public SkyExportTask(long timelineAddress) {
        mTimelineAddress = timelineAddress;
    }

    public void start(String filepath, SkyEncodingParams params, SkyEncodingCallback callback) {
        if (mTimelineAddress == 0) {
            mState = TaskState_Error;
            callback.onError(SkyErrorCode.ExportNativeIsNull);
            return;
        }
        mState = TaskState_Running;
        int code = native_export(mTimelineAddress, filepath, callback);
        if (code == SkyErrorCode.Success) {
            mState = TaskState_Success;
            callback.onFinish();
        } else {
            mState = TaskState_Error;
            callback.onError(code);
        }
    }

    private native int native_export(long timeline, String filepath, SkyEncodingCallback callback);

    public void pause() {
        if (mState == TaskState_Running) {
            mState = TaskState_Paused;
        }
    }

    public void resume() {
        if (mState == TaskState_Paused) {
            mState = TaskState_Running;
        }
    }

    public int getState() {
        return mState;
    }

    public void destory() {
        mState = TaskState_Idle;
    }
}
