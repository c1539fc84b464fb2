/*
 * Turns a cache key and a network Single into a stream of ApiResult values tagged with their
 * source, following a FetchPolicy. The public fetch checks its arguments and wraps both sources.
 * The policy-based fetch picks which sources run and in what order. The two-argument fetch turns
 * each value or error into an ApiResult, so the returned Observable carries failures as results
 * and does not itself fail.
 */
package com.dralavo.arch.repository;

import android.app.Application;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import app.AppHolder;
import data.ApiResult;
import cache.CacheKey;

/**
 * 页面数据获取中心 需要继承这个类，在对应的函数中获取需要的数据
 **/
public class FetchRepository {

    /**
     * @param policy    数据获取策略
     * @param cacheKey  缓存信息，如果policy不为ONLY_CACHE或CACHE_NET，则可以为null
     * @param netSource 网络获取数据的Single，如果policy不为ONLY_NET或CACHE_NET，则可以为null
     */
    public <T> Observable<ApiResult<T>> fetch(FetchPolicy policy,
                                              CacheKey<T> cacheKey,
                                              Single<T> netSource) {
        // cacheSource stays null under ONLY_NET, where the policy-based fetch never reads it.
        Single<T> cacheSource = null;
        if (policy != FetchPolicy.ONLY_NET) {
            if (cacheKey == null) {
                throw new IllegalArgumentException("policy为ONLY_CACHE或CACHE_NET时，cache不能为null");
            }
            // load() runs when the result is subscribed, not when fetch is called, because map
            // defers it.
            cacheSource = Single.just(cacheKey).map(new Function<CacheKey<T>, T>() {
                @Override
                public T apply(CacheKey<T> source) throws Exception {
                    return source.load();
                }
            });
        }
        if (policy != FetchPolicy.ONLY_CACHE) {
            if (netSource == null) {
                throw new IllegalArgumentException("policy为ONLY_NET或CACHE_NET时，netSource不能为null");
            }
            // 网络数据返回后写入缓存
            netSource = netSource.map(new Function<T, T>() {
                @Override
                public T apply(T source) throws Exception {
                    // A key passed with ONLY_NET still gets each network value saved, and a save
                    // that throws surfaces as an error result tagged NET.
                    if (cacheKey != null) {
                        cacheKey.save(source);
                    }
                    return source;
                }
            });
        }
        return fetch(policy, cacheSource, netSource);
    }

    private <T> Observable<ApiResult<T>> fetch(FetchPolicy policy,
                                               Single<T> cacheSource,
                                               Single<T> netSource) {
        Observable<ApiResult<T>> result;
        if (policy == FetchPolicy.ONLY_CACHE) {
            return fetch(cacheSource, DataFrom.Cache).toObservable();
        } else if (policy == FetchPolicy.ONLY_NET) {
            return fetch(netSource, DataFrom.NET).toObservable();
        } else {
            // concat subscribes to the network only after the cache result is emitted, so the
            // cache result always comes first; e.g. if load throws, the stream emits (Cache, null,
            // error) and then (NET, data, null).
            result = Single.concat(fetch(cacheSource, DataFrom.Cache), fetch(netSource, DataFrom.NET)).toObservable();
            return result;
        }
    }

    private <T> Single<ApiResult<T>> fetch(Single<T> source, final DataFrom dataFrom) {
        return source.map(new Function<T, ApiResult<T>>() {
            @Override
            public ApiResult<T> apply(T source) throws Exception {
                return new ApiResult<T>(dataFrom, source, null);
            }
        }).onErrorReturn(new Function<Throwable, ApiResult<T>>() {
            @Override
            public ApiResult<T> apply(Throwable throwable) throws Exception {
                return new ApiResult<T>(dataFrom, null, throwable);
            }
        });
    }

    public <T extends Application> T getApplication() {
        return AppHolder.getApplication();
    }
}
