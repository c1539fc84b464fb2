package com.dralavo.arch.observable;

import io.reactivex.Observable;

/**
 * Observable 创建方式
 *
 */
public final class ObservableFactory {

    /**
     * 基于可取消接口的处理
     *
     * @param source 数据源
     */
    public static <T> Observable<T> fromCancellable(CancellableSource<T> source) {
        // Emits one value and then completes, or emits one error; disposing calls source.cancel.
        return new CancellableObservable<>(source);
    }

    /**
     * 基于事件订阅方式进行数据监听
     *
     * @param events 事件源
     * @param <T>    数据类型划分
     */
    public static <T> Observable<T> fromEvents(EventSource<T> events) {
        // Passes on a stream of values until a terminal event; disposing calls source.cancel.
        return new EventObservable<>(events);
    }

    /**
     * 基于数据源的可取消回调
     *
     * @param source 数据源
     * @param <T>    数据类型
     */
    public static <T> Observable<T> fromCallable(CancellableCall<T> source) {
        // Runs call.execute synchronously on the subscribing thread; disposing calls call.cancel.
        return new CallableObservable<>(source);
    }
}
