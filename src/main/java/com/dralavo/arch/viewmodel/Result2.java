/*
 * Holds one call outcome: ViewModelCall fills either value or error, never both.
 */
package com.dralavo.arch.viewmodel;

/**
 * 请求结果，value为数据，error为异常
 **/
public class Result2<T> {
    public final T value;
    public final Throwable error;

    public Result2(T value, Throwable error) {
        this.value = value;
        this.error = error;
    }
}
