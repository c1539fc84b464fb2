/*
 * A callback for video processing: status events with an extras Bundle, and integer progress.
 */
package com.bi.minivideo.expose;

import android.os.Bundle;

/**
 * 自己定义的视频处理回调.
 */
public interface ExposeCallback {

    void onStatus(int event, Bundle bundle);

    void onProgress(int progress);

}
