/*
 * Transcodes the presenter's original video URL to its output path with every numeric option zero.
 * It first records transcodeStartTime for the result handler's cost log, so presenter must be set
 * before run.
 */
package com.bi.minivideo.main.camera.localvideo.presenter;

import com.bi.minivideo.data.core.ICameraCore;

import tv.athena.core.axis.Axis;

/**
 * 执行转码，不剪切
 */
class TranscodeTask implements Runnable {
    public VideoLocalPresenter presenter;

    @Override
    public void run() {
        presenter.transcodeStartTime = System.currentTimeMillis();

        Axis.Companion.getService(ICameraCore.class).transcodeVideo(presenter.videoInfo.url, presenter.outputPath, 0, 0, 0, 0, 0.0, 0.0, 0.0f);
    }
}
