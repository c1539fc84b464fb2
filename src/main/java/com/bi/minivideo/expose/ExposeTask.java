/*
 * The base for a video export job that is both the Runnable and the receiver of its own results.
 * callbackBridge is bound to the constructing thread's looper and forwards results to this task.
 * The task's onStatus and onProgress then relay them to the external callback unless the task is
 * cancelled. Subclasses override onStart, onStop and onFinish and must call super.
 */
package com.bi.minivideo.expose;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.CallSuper;

import com.bi.minivideo.opt.LocalVideo;
import com.yy.mobile.util.log.MLog;

public abstract class ExposeTask implements Runnable, ExposeCallback {
    /**
     * Looper.myLooper() is the constructing thread's looper, so bridge results are delivered on
     * that thread.
     */
    public final Handler handler = new Handler(Looper.myLooper());
    public final CallbackBridge callbackBridge = new CallbackBridge(handler);
    public final LocalVideo video;
    public ExposeCallback callback;
    public boolean cancelled = false;

    public ExposeTask(LocalVideo video) {
        this.video = video;
        // Routes bridge results through this task's own onStatus and onProgress, which apply the
        // cancellation check.
        callbackBridge.setCallback(this);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCallback(ExposeCallback callback) {
        this.callback = callback;
    }

    @CallSuper
    public void onStart() {
    }

    @CallSuper
    public void onFinish(Bundle result) {
    }
    @CallSuper
    public void onStop() {
    }

    @CallSuper
    @Override
    public void onStatus(int status, Bundle extras) {
        // Once cancelled, status reports no longer reach the external callback.
        if (isCancelled())
            return;
        if (callback != null)
            callback.onStatus(status, extras);
    }

    @CallSuper
    @Override
    public void onProgress(int progress) {
        MLog.info("ExposeTask", "onProgress " + progress + "isCancel() " + isCancelled());

        if (isCancelled()) {
            return;
        }
        MLog.info("ExposeTask", "onProgress callback == null " + (callback == null));
        if (callback != null) {
            callback.onProgress(progress);
        }
    }
}
