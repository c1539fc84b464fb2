/*
 * Runnable that finds every VideoPlayStatus whose resid equals resId and delivers the list to the
 * Glide callback, or calls onLoadFailed when the list is empty. Set accessor, callback and resId
 * before run.
 */
package com.bi.minivideo.opt;

import com.bumptech.glide.load.data.DataFetcher;
import com.yy.mobile.util.FP;

import java.util.List;

class VideoResIdQueryTask implements Runnable {
	public VideoPlayStatusAccessor accessor;
	public DataFetcher.DataCallback callback;
	public long resId;

	@Override
	public void run() {
		List<VideoPlayStatus> videoPlayStatusList = VideoPlayStatusAccessor.boxForResId(accessor).query().equal(VideoPlayStatus_.resid, resId).build().find();
		if (!FP.empty(videoPlayStatusList)) {
			callback.onDataReady(videoPlayStatusList);
		} else {
			callback.onLoadFailed(new Exception("no video"));
		}
	}
}
