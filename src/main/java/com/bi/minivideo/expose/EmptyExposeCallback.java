/*
 * A no-op ExposeCallback for callers that must pass a callback but ignore status and progress.
 */
package com.bi.minivideo.expose;

import android.os.Bundle;

/**
 * 空的回调实现.
 */
public class EmptyExposeCallback implements ExposeCallback {
    @Override
    public void onStatus(int event, Bundle bundle) {

    }

    @Override
    public void onProgress(int progress) {

    }
}
