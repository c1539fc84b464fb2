/*
 * Downloads several files at once and reports their combined state to one emitter as BatchResult
 * events. subscribe2 makes one download stream per url and file path, runs per-item callbacks and
 * progress on the main thread, and merges the streams so one final BatchResult fires after every
 * item ends. The success and failure lists and per-item progress are shared by all item streams
 * and go into each intermediate event. cancel silences intermediate events and disposes the merged
 * subscription.
 */
package com.dralavo.storage.downloader.net;

import android.util.Pair;

import com.dralavo.arch.observable.EventSource;
import com.dralavo.arch.observable.EventSource.EventEmitter;
import com.dralavo.storage.downloader.BatchResult;
import com.dralavo.storage.downloader.DownloadFacade;
import com.dralavo.storage.downloader.DownloadListener2;
import com.dralavo.storage.downloader.RequestException;
import com.dralavo.storage.downloader.RequestResult;

import io.reactivex.functions.Consumer;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BatchDownloader implements EventSource<BatchResult> {

    /**
     * Matched to filePaths by index; filePaths needs at least as many entries as urls.
     */
    public final List<String> urls;

    public final List<String> filePaths;

    public final DownloadListener2 callback;

    public EventEmitter<BatchResult> eventObserver;

    public List<RequestResult> successes = new ArrayList<>();

    public List<RequestResult> failures = new ArrayList<>();

    /**
     * Fraction done per item, keyed by its Pair; android.util.Pair compares by value, so a
     * repeated url and path share one entry.
     */
    public Map<Object, Float> progressMap = new ConcurrentHashMap<>();

    public float progress = 0;

    /**
     * Null until subscribe2 runs, so cancel before then only sets the flag.
     */
    public Disposable disposable;

    public volatile boolean canceled = false;

    public BatchDownloader(List<String> urls, List<String> filePaths, DownloadListener2 callback) {
        this.urls = urls;
        this.filePaths = filePaths;
        this.callback = callback;
    }

    @Override
    public void subscribe2(EventEmitter<BatchResult> eventObserver) {
        this.eventObserver = eventObserver;

        List<Observable<RequestResult>> observables = new ArrayList<>();

        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            String filePath = filePaths.get(i);
            final Pair pair = new Pair(url, filePath);

            // Events move to the main thread for the callback and the lists, then back to io;
            // takeLast(1) passes on only each item's last result.
            observables.add(DownloadFacade.downloadObservable(url, filePath)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<RequestResult>() {
                        @Override
                        public void accept(RequestResult result) throws Exception {
                            // Status 0 is a progress update and 1 a finished file; only finished
                            // results join successes.
                            if (result.status == 0) {
                                if (callback != null) {
                                    callback.onLoading(pair, result);
                                }
                            } else if (result.status == 1) {
                                if (callback != null) {
                                    callback.onSuccess(pair, result);
                                }
                                successes.add(result);
                            }
                            if (!isCanceled()) {
                                // With 4 items, A at 0.5 and B at 1.0 give 0.5/4 + 1.0/4 = 0.375;
                                // Math.max keeps the reported value from dropping.
                                progress = Math.max(progress, updateProgress(pair, result.progress * 1f / result.total));
                                BatchResult batchResult = new BatchResult(0, getTotalCount(), progress, successes, failures);
                                eventObserver.onNext(batchResult);
                            }
                        }
                    }).doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed item becomes a status 2 result with the converted exception.
                        RequestResult result = new RequestResult(filePath, url, 2,
                                RequestException.transformException(throwable));
                        if (callback != null) {
                            callback.onFailure(pair, result);
                        }
                        failures.add(result);
                        if (!isCanceled()) {
                            BatchResult batchResult = new BatchResult(0, getTotalCount(), progress, successes, failures);
                            eventObserver.onNext(batchResult);
                        }
                    }
                }).observeOn(Schedulers.io())
                    .takeLast(1));
        }
        // mergeDelayError waits for every item to end before passing on an error, and toList
        // gathers the last results into one list, emitted only if no item failed.
        Observable.mergeDelayError(observables)
                .toList()
                .toObservable()
                .subscribe(new Observer<List<RequestResult>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(List<RequestResult> requestResults) {
                        BatchResult batchResult = new BatchResult(1, getTotalCount(), 1f, requestResults, null);
                        eventObserver.onNext(batchResult);
                        eventObserver.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached once all items end if any failed; the final event is status 2
                        // with the progress and lists gathered so far.
                        BatchResult batchResult = new BatchResult(2, getTotalCount(), progress, successes, failures, RequestException.transformException(e));
                        eventObserver.onNext(batchResult);
                        eventObserver.onComplete();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void cancel() {
        canceled = true;
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public int getTotalCount() {
        return urls != null ? urls.size() : 0;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Stores the item's fraction, then sums all stored fractions, each weighted by
     * 1/getTotalCount(), so items not yet reporting count as 0; the lock keeps the store and the
     * sum together.
     */
    public float updateProgress(Object object, float percent) {
        synchronized (progressMap) {
            if (object != null) {
                progressMap.put(object, percent);
            }
            float progress = 0f;
            for (Map.Entry<Object, Float> entry : progressMap.entrySet()) {
                progress += entry.getValue() * (1f / getTotalCount());
            }
            return progress;
        }
    }
}
