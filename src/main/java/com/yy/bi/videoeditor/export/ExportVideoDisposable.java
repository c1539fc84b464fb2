/*
 * Ties one video export to its caller. It is a Disposable the caller can cancel, a ConcatListener
 * that receives the media processor's progress, end and error events, and an ExportObserver that
 * forwards onSubscribe, progress, success and failure to the wrapped listener. onEnd and onError
 * record the outcome and release doneLatch, so a thread waiting on getDoneLatch can then read
 * isSucceeded and getError; dispose releases the latch too. Processor progress is scaled to 0–100
 * and delivered on the main thread. Disposing cancels the source subscription, then releases the
 * processor and drops the listener on a background thread.
 */
package com.yy.bi.videoeditor.export;

import com.dralavo.commonutil.thread.ThreadUtil;
import com.zalsaza.api.process.ConcatListener;
import com.zalsaza.api.process.MediaProcessor;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.CountDownLatch;

import app.log.Logger;

/**
 * 视频合成操控接口
 */
public class ExportVideoDisposable extends ExportObserver implements Disposable, ConcatListener {

    /**
     * While this is unset, isDisposed reports true.
     */
    public Disposable sourceDisposable;

    public MediaProcessor mediaProcessor;

    /**
     * Set to null by detachListener on a background thread, so each forwarding method copies it
     * into a local before the null check.
     */
    public ExportObserver listener;

    public boolean succeeded = false;

    public Exception error;

    /**
     * 进度回调调度用
     */
    public Disposable progressDisposable;

    /**
     * The count is 1, so whichever of onEnd, onError or dispose comes first releases the waiters;
     * later countDown calls do nothing.
     */
    public CountDownLatch doneLatch = new CountDownLatch(1);

    public ExportVideoDisposable(ExportObserver listener) {
        this.listener = listener;
    }

    private void detachListener() {
        releaseProcessor();
        listener = null;
    }

    @Override
    public void onFailure2(Throwable throwable) {
        ExportObserver l = listener;
        if (l != null) {
            l.onFailure2(throwable);
        }
    }

    @Override
    public void onProgress2(int progress) {
        ExportObserver l = listener;
        if (l != null) {
            l.onProgress2(progress);
        }
    }

    @Override
    public void onSuccess2(Object result) {
        ExportObserver l = listener;
        if (l != null) {
            l.onSuccess2(result);
        }
    }

    @Override
    public void onExtraInfo(int what, String info) {
        //ignore
    }

    @Override
    public void dispose() {
        // Releases waiters first so they wake even if the teardown below is slow. isSucceeded
        // stays false unless onEnd already ran.
        doneLatch.countDown();

        disposeProgress();
        if (sourceDisposable != null) {
            sourceDisposable.dispose();
            sourceDisposable = null;
        }
        // Processor cancel and release run off the calling thread.
        disposeAsync();
    }

    public void disposeAsync() {
        ThreadUtil.submitRunnable(this::detachListener);
    }

    /**
     * Synchronized so two releases cannot both cancel and release the same processor; the first
     * one clears the field.
     */
    public synchronized void releaseProcessor() {
        if (mediaProcessor != null) {
            mediaProcessor.cancel();
            mediaProcessor.release();
            try {
                // A failure while clearing the listener is only logged, so the field is still
                // cleared below.
                mediaProcessor.setMediaListener(null);
            } catch (Throwable th) {
                Logger.error("ExportVideoDisposable", "setMediaListener Error!!!", th);
            }
            mediaProcessor = null;
        }
    }

    public final void disposeProgress() {
        if (progressDisposable != null) {
            progressDisposable.dispose();
            progressDisposable = null;
        }
    }

    @Override
    public boolean isDisposed() {
        if (sourceDisposable != null) {
            return sourceDisposable.isDisposed();
        }
        return true;
    }

    @Override
    public void onEnd() {
        succeeded = true;
        doneLatch.countDown();
    }

    @Override
    public final void onError(int errorCode, String message) {
        succeeded = false;
        // Adds the code after the message: message "timeout" with code 3 gives "timeout(3)".
        error = new Exception(message + "(" + errorCode + ")");
        doneLatch.countDown();
    }

    public Exception getError() {
        return error;
    }

    public CountDownLatch getDoneLatch() {
        return doneLatch;
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    public void setSourceDisposable(Disposable disposable) {
        this.sourceDisposable = disposable;
    }

    public void setMediaProcessor(MediaProcessor mediaProcessor) {
        this.mediaProcessor = mediaProcessor;
    }

    @Override
    public final void onProgress(float progress) {
        // Once disposed, stops delivering progress and drops any pending progress subscription.
        if (isDisposed()) {
            disposeProgress();
            return;
        }

        // Each event builds a new one-item Observable on the main thread. progressDisposable holds
        // only the latest subscription.
        Observable.just("onProgress")
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        progressDisposable = d;
                    }

                    @Override
                    public void onNext(String s) {
                        // 进度更新
                        onProgress2((int) (100 * progress));
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Passes the caller's subscription straight to the wrapped listener, if it is still
        // attached.
        if (listener != null) {
            listener.onSubscribe(d);
        }
    }

}
