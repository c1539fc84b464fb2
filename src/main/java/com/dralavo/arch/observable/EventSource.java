package com.dralavo.arch.observable;

/**
 * 基于事件传递信息源
 *
 */
public interface EventSource<T> {

    /**
     * 订阅事件
     *
     * @param emitter 事件发射器
     */
    void subscribe2(EventEmitter<T> emitter);

    /**
     * 取消订阅模式
     */
    void cancel();

    /**
     * 事件发射器
     *
     * @param <T> 数据参数类型
     */
    interface EventEmitter<T> {

        /**
         * 执行下一项监听
         *
         * @param value 操作元素
         */
        void onNext(@io.reactivex.annotations.NonNull T value);

        /**
         * 事件回调结束的返回错误
         * <p>
         * 终止事件回调
         *
         * @param t 错误
         */
        void onError(@io.reactivex.annotations.NonNull Throwable t);

        /**
         * 事件回调结束
         */
        void onComplete();
    }
}
