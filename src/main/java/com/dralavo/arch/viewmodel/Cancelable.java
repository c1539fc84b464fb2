package com.dralavo.arch.viewmodel;

/**
 * 封装请求任务的可以取消的接口
 **/
public interface Cancelable {

    /**
     * 取消请求任务
     */
    void cancel();

    /**
     * 判断请求任务是否已经取消
     * @return true表示已经取消
     */
    boolean isCanceled();
}
