// Stand-in for the export task of the native SkyMedia engine (libskycore), which renders a
// timeline to an mp4. The engine is not here, so a task cannot render: start ends at once in the
// error state with ExportNativeIsNull.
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
        mState = TaskState_Error;
        callback.onError(SkyErrorCode.ExportNativeIsNull);
    }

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
