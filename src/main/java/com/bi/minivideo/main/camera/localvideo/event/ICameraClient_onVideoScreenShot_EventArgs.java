/*
 * Event message pairing a video URL with the path of the screenshot taken from it. Both strings
 * are final and are stored exactly as passed.
 */
package com.bi.minivideo.main.camera.localvideo.event;

import tv.athena.core.sly.SlyMessage;

/**
 *
 * 这部分是对icameraclient对应方法的参数定义
 *
 */
public final class ICameraClient_onVideoScreenShot_EventArgs implements SlyMessage {

    private final String mVideoUrl;
    private final String mScreenshotPath;

    public ICameraClient_onVideoScreenShot_EventArgs(String videoUrl, String screenshotPath) {
        mVideoUrl = videoUrl;
        mScreenshotPath = screenshotPath;
    }

    public String getScreenshotPath() {
        return mScreenshotPath;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }
}
