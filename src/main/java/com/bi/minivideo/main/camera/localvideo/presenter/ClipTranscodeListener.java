/*
 * Follows a clip job and, when it ends, transcodes the clipped file to the presenter's output path
 * at the stored speed, but only while the presenter's popup is showing. Both the end and the error
 * callbacks clear the presenter's pendingTask. Progress fills the first half of the presenter's
 * bar, and extra info is passed to the reporter. The speed and presenter fields must be set before
 * the job reports.
 */
package com.bi.minivideo.main.camera.localvideo.presenter;

import android.widget.ProgressBar;

import com.bi.minivideo.data.core.ICameraCore;
import com.app.utils.HiicatReporter;
import com.yy.mobile.util.log.MLog;
import com.zalsaza.api.process.ConcatListener;

import tv.athena.core.axis.Axis;

/**
 * 监听视频剪切的过程，剪切结束后开始转码
 */
class ClipTranscodeListener implements ConcatListener {
    public float speed;
    public VideoLocalPresenter presenter;

    @Override
    public void onEnd() {
        MLog.info("VideoLocalPresenter", "videoClipAndTransCode onEnd");

        // Cleared before the popup check, so the job counts as finished even when no transcode
        // follows.
        presenter.pendingTask = null;
        if (!presenter.isPopupShowing()) {
            // 弹框未显示，不用进行转码
            return;
        }
        presenter.transcodeStartTime = System.currentTimeMillis();
        Axis.Companion.getService(ICameraCore.class).transcodeVideo(presenter.videoInfo.mClipVideoUrl,
            presenter.outputPath, 0, 0, 0, 0, 0.0, 0.0, speed);

    }

    @Override
    public void onError(int errorCode, String message) {
        MLog.error("VideoLocalPresenter", "videoClipAndTransCode onError i = %s, s = %s", errorCode, message);
        presenter.pendingTask = null;

    }

    @Override
    public void onExtraInfo(int code, String message) {
        HiicatReporter.INSTANCE.reportCode(code, message);
    }

    @Override
    public void onProgress(float progress) {
        MLog.info("VideoLocalPresenter", "videoClipAndTransCode onProgress %s", progress);
        ProgressBar progressBar = presenter.progressBar;
        if (progressBar != null) {
            // For example progress = 0.5 gives 25, since clipping fills only the first half of the
            // bar.
            progressBar.setProgress((int) (progress * 100) / 2);// clip takes the first half
        }
    }
}
