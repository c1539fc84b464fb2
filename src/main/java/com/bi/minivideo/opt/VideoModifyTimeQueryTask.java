/*
 * Runnable that passes the first VideoPlayStatus whose modifyTime equals
 * TimeUtils.getBeijingTime() to onDataReady. With no match, findFirst gives null and that null is
 * delivered.
 */
package com.bi.minivideo.opt;

import com.bumptech.glide.load.data.DataFetcher;
import com.yy.mobile.util.TimeUtils;

class VideoModifyTimeQueryTask implements Runnable {
	public VideoPlayStatusAccessor accessor;
	public DataFetcher.DataCallback callback;

	@Override
	public void run() {
		callback.onDataReady(VideoPlayStatusAccessor.boxForModifyTime(accessor).query().equal(VideoPlayStatus_.modifyTime, TimeUtils.getBeijingTime()).build().findFirst());
	}
}
