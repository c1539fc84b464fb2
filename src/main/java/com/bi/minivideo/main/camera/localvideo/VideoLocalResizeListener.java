/*
 * Receives the outcome of a ResizeTask for a VideoLocalActivity. The activity and disposable
 * fields must be set before any callback, because every callback uses activity and both end
 * callbacks dispose the disposable. Progress is passed to the activity as a fraction. Success logs
 * each result and reports the selection change to the activity's view model. Error falls back to
 * the activity's clip export.
 */
package com.bi.minivideo.main.camera.localvideo;

import com.bi.minivideo.main.camera.localvideo.bean.ResizeMediaInfo;
import com.bi.minivideo.main.camera.localvideo.resize.ResizeTask;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import app.log.Logger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 压缩回调
 */
class VideoLocalResizeListener implements ResizeTask.ResizeListener {

    public VideoLocalActivity activity;
    public Disposable disposable;

    @Override
    public void onError(@Nullable Integer type, @Nullable String errorMsg) {
        if (type != null) {
            Logger.info("VideoLocalActivity", "压缩失败，is video = " + (type == 2));
        }
        Logger.info("VideoLocalActivity", "压缩失败, 原因: " + errorMsg + ", 走原先裁剪页面逻辑");
        // The subscription is disposed and the progress hidden before triggerExportClips starts
        // the fallback.
        disposable.dispose();
        VideoLocalActivity.hideSaveProgressOf(activity);
        VideoLocalActivity.triggerExportClips(activity);
    }

    @Override
    public void onSuccess(@NotNull ArrayList<ResizeMediaInfo> infos) {
        Logger.info("VideoLocalActivity", "压缩成功，压缩信息如下:");
        for (ResizeMediaInfo mediaInfo : infos) {
            Logger.info("VideoLocalActivity", mediaInfo.toString());
        }
        VideoLocalActivity.getViewModel(activity).reportSelectionChange();
        disposable.dispose();
        Logger.info("VideoLocalActivity", "跳转音乐相册页面");
        VideoLocalActivity.hideSaveProgressOf(activity);
    }

    @Override
    public void onProgress(int current, int total) {
        // The fraction is current divided by total as a float; for example, 3 of 4 gives 0.75. The
        // extra multiplication by 1f leaves the value unchanged.
        VideoLocalActivity.updateProgress(activity, current / (float)total * 1f);
        Logger.info("VideoLocalActivity", "压缩进度，当前:" + current + " ,总共:" + total);
    }
}
