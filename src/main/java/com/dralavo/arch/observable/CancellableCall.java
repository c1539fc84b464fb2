/*
 * Blocking task: execute returns one result or throws IOException, and cancel is called on
 * dispose.
 */
package com.dralavo.arch.observable;

import java.io.IOException;

public interface CancellableCall<T> {

    /**
     * 执行任务
     */
    T execute() throws IOException;

    /**
     * 取消任务
     */
    void cancel();
}
