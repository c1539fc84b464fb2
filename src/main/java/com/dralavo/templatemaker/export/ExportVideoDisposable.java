/*
 * Connects one video export to its caller. It receives the media processor's end, error and
 * progress events, forwards results and progress to a downstream ExportObserver, and lets the
 * caller cancel. A single-count latch is the shared signal: the exporting thread waits on it, and
 * end, error or dispose release it. After the wait, the exporter reads finished and error to
 * decide the outcome.
 */
package com.dralavo.templatemaker.export;

import com.zalsaza.api.process.ConcatListener;
import com.zalsaza.api.process.MediaProcessor;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import app.log.Logger;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.CountDownLatch;

public class ExportVideoDisposable extends ExportObserver implements Disposable, ConcatListener {
    public MediaProcessor mediaProcessor;

    public Disposable upstreamDisposable;

    public Disposable progressDisposable;

    public ExportObserver downstream;

    public Exception error;
    public boolean finished = false;

    /**
     * The count is one, so the first of onEnd, onError, dispose or the exporter's own countDown
     * releases the waiting thread, and later countDowns do nothing.
     */
    public CountDownLatch latch = new CountDownLatch(1);

    public ExportVideoDisposable(ExportObserver observer) {
        this.downstream = observer;
    }

    @Override
    public void onFailure(Throwable throwable) {
        ExportObserver observer = downstream;
        if (observer != null) {
            observer.onFailure(throwable);
        }
    }

    @Override
    public void onProgressUpdate(int curr) {
        ExportObserver observer = downstream;
        if (observer != null) {
            observer.onProgressUpdate(curr);
        }
    }

    @Override
    public void onSuccess(Object result) {
        ExportObserver observer = downstream;
        if (observer != null) {
            observer.onSuccess(result);
        }
    }

    @Override
    public void dispose() {
        // Counted down first, so a thread blocked in the export wakes even while the rest of the
        // cleanup runs.
        latch.countDown();

        disposeProgressSubscription();

        if (upstreamDisposable != null) {
            upstreamDisposable.dispose();
            upstreamDisposable = null;
        }

        releaseAsync();

    }

    /**
     * Releasing the processor and dropping downstream run on the task executor rather than inline
     * in the calling thread.
     */
    public void releaseAsync() {
        YYTaskExecutor.execute(() -> {
            clearDownstream();
        });
    }

    private void clearDownstream() {
        releaseProcessor();
        downstream = null;
    }

    /**
     * Synchronized because both the async release and the export thread call it. The first call
     * cancels, releases and nulls the processor, so later calls do nothing.
     */
    public synchronized void releaseProcessor() {
        if (mediaProcessor != null) {
            mediaProcessor.cancel();
            mediaProcessor.release();

            try {
                // A failure while detaching the listener is only logged, so the field is still
                // cleared.
                mediaProcessor.setMediaListener(null);
            } catch (Throwable e) {
                Logger.d("ExportVideoDisposable", "setMediaListener Error!!!", e);
            }
            mediaProcessor = null;
        }
    }

    public final void disposeProgressSubscription() {
        if (progressDisposable != null) {
            progressDisposable.dispose();
            progressDisposable = null;
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (null != downstream) {
            downstream.onSubscribe(d);

        }
    }

    public Exception getError() {
        return error;
    }

    @Override
    public boolean isDisposed() {
        // Also returns true before any upstream is set and after dispose() has cleared it.
        return upstreamDisposable != null ? upstreamDisposable.isDisposed() : true;
    }

    public CountDownLatch getLatch() {
        return latch;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setUpstreamDisposable(Disposable upstreamDisposable) {
        this.upstreamDisposable = upstreamDisposable;
    }

    public void setMediaProcessor(MediaProcessor mediaProcessor) {
        this.mediaProcessor = mediaProcessor;
    }

    @Override
    public void onEnd() {
        // Marks success, so the exporter does not raise an error after it wakes.
        finished = true;
        latch.countDown();
    }

    @Override
    public final void onError(int err, String msg) {
        finished = false;
        // Kept for the exporter to rethrow once the latch is released.
        error = new ExportVideoException(err, msg);
        latch.countDown();
    }

    @Override
    public void onExtraInfo(int code, String message) {
    }

    @Override
    public final void onProgress(final float progress) {
        // Once disposed, progress is dropped and the last progress subscription is ended.
        if (isDisposed()) {
            disposeProgressSubscription();

            return;
        }
        // Hops to the main thread for each event, and each new subscription replaces
        // progressDisposable.
        Observable
                .just("onProgress")
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                               @Override
                               public void onSubscribe(Disposable d) {
                                   progressDisposable = d;
                               }

                               @Override
                               public void onNext(String string) {
                                   // Multiplies by 100 and truncates, so 0.456 becomes 45.
                                   int p = (int) (progress * 100.0f);
                                   onProgressUpdate(p);
                               }

                               @Override
                               public void onError(Throwable e) {

                               }

                               @Override
                               public void onComplete() {

                               }
                           }
                );
    }
}
