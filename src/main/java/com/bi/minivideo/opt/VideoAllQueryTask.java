/*
 * Runnable that loads every VideoPlayStatus row from the accessor's box and hands the list to a
 * Glide data callback, or reports failure when nothing is found. Set accessor and callback before
 * run.
 */
package com.bi.minivideo.opt;

import com.bumptech.glide.load.data.DataFetcher;
import com.yy.mobile.util.FP;

import java.util.List;

class VideoAllQueryTask implements Runnable {
	public VideoPlayStatusAccessor accessor;
	public DataFetcher.DataCallback callback;

	@Override
	public void run() {
		List<VideoPlayStatus> videoPlayStatusList = VideoPlayStatusAccessor.boxForAll(accessor).query().build().find();
		if (!FP.empty(videoPlayStatusList)) {
			callback.onDataReady(videoPlayStatusList);
		} else {
			callback.onLoadFailed(new Exception("no video"));
		}
	}
}
