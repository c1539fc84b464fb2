/*
 * Receives each value or error that a ViewModelCall delivers.
 */
package com.dralavo.arch.viewmodel;

public interface ResultCallback<T> {

    /**
     * 回调请求结果
     */
    void onResult(Result2<T> result2);
}
