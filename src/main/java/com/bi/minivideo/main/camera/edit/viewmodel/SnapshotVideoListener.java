/*
 * Adapts a concat job's callbacks to an RxJava SingleEmitter: progress is logged, extra info codes
 * go to the reporter, an error fails the Single, and the end succeeds it with 1. On error and on
 * end, the held snapshot resource is released on a task-executor thread. Both fields must be set
 * before the job reports an error or its end.
 */
package com.bi.minivideo.main.camera.edit.viewmodel;

import com.app.utils.HiicatReporter;
import com.zalsaza.api.process.ConcatListener;
import com.zalsaza.api.process.SnapshotResource;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import io.reactivex.SingleEmitter;

class SnapshotVideoListener implements ConcatListener {

    public SnapshotResource snapshotResource;
    public SingleEmitter emitter;

    public static void releaseResource(SnapshotResource resource) {
        resource.release();
    }

    public static void releaseResourceOnError(SnapshotResource resource) {
        resource.release();
    }

    @Override
    public void onProgress(float progress) {
        MLog.debug("SaveLocalViewModel", "progress snapshotVideo = $progress");
    }


    @Override
    public void onError(int errorCode, String message) {
        MLog.error("SaveLocalViewModel", "error snapshotVideo = errorType = $errorType, error = $error");
        emitter.onError(new RuntimeException(message));
        // Read into a final local so the task releases the resource held now, even if the field is
        // reassigned before the task runs.
        final SnapshotResource tmp = snapshotResource;
        YYTaskExecutor.execute(() -> releaseResourceOnError(tmp));
    }

    @Override
    public void onExtraInfo(int code, String message) {
        HiicatReporter.INSTANCE.reportCode(code, message);
    }

    @Override
    public void onEnd() {
        MLog.info("SaveLocalViewModel", "end snapshotVideo coverPath $coverPath");
        emitter.onSuccess(1);
        final SnapshotResource tmp = snapshotResource;
        //在任务线程上释放快照资源
        YYTaskExecutor.execute(() -> releaseResource(tmp));
    }
}
