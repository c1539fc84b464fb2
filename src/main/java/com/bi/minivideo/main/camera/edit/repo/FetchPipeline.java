/*
 * Base pipeline around a subclass's remote request: each emitted result is validated and saved
 * through saveToCache, and an error from any of these steps is replaced by loadFromCache's result.
 * The chain is built in the constructor, so loadFromRemote runs before subclass constructors
 * assign their fields. The cache hooks run only later, when the observable emits or fails.
 */
package com.bi.minivideo.main.camera.edit.repo;

import com.bi.baseapi.http.HttpResult;
import com.bi.basesdk.http.exception.ServerException;

import io.reactivex.Observable;

public abstract class FetchPipeline<R extends HttpResult> {
    public Observable<R> observable;

    public FetchPipeline() {
        observable = loadFromRemote()
                .map(FetchPipeline::checkServerResult)
                .doOnNext(this::saveResult)
                .onErrorReturn(this::fallbackToCache);
    }
    public Observable<R> getObservable() {
        return observable;
    }

    public abstract Observable<R> loadFromRemote();

    public abstract R loadFromCache();

    public abstract void saveToCache(R o);

    public static <T extends HttpResult> T checkServerResult(T results) throws Exception {
        // Success means code 0 with non-null data; anything else becomes a ServerException
        // carrying the code, which sends the stream to the cache fallback.
        if (results.code == 0 && results.data != null) {
            return results;
        }
        throw new ServerException(results.code);
    }

    private void saveResult(R result) throws Exception {
        saveToCache(result);
    }

    private R fallbackToCache(Throwable err) throws Exception {
        R result = loadFromCache();
        // With no cached copy, the original error is rethrown wrapped, so subscribers still see
        // the failure.
        if (result == null) {
            throw new RuntimeException(err);
        }
        return result;
    }
}
