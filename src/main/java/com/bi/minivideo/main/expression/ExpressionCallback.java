/*
 * Single-method callback that receives a result of type T through onResult.
 */
package com.bi.minivideo.main.expression;

public interface ExpressionCallback<T> {
    void onResult(T t);
}
