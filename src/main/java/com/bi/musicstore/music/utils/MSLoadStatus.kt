/*
 * Carries one load or download state: a status code from the companion constants, plus an optional
 * message, progress, payload and error. Each companion factory fixes the status and fills only the
 * fields its parameters name. It leaves progress at 0 and the rest null. All fields stay mutable
 * after construction, so a holder can update a single instance in place.
 */
package com.bi.musicstore.music.utils

import androidx.annotation.IntDef

class MSLoadStatus<T>(
    @field:MSLoadStatus.Status @param:Status var status: Int,
    var message: String? = null,
    var progress: Float = 0f,
    var data: T? = null,
    var error: Throwable? = null
) {

    /**
     * With source retention, the annotation only lets lint check that status is one of the five
     * constants. Nothing enforces this at runtime, and the constructor stores any Int it is given.
     */
    @IntDef(value = [SUCCESS, LOADING, ERROR, START, CANCEL])
    @Retention(AnnotationRetention.SOURCE)
    internal annotation class Status

    companion object {

        const val LOADING = 1 // 处理中  下载中
        const val START = 3 //开始
        const val CANCEL = 4 //取消
        const val ERROR = 2 // 错误
        const val SUCCESS = 0

        fun <T> success(): MSLoadStatus<T> {
            return MSLoadStatus(SUCCESS)
        }

        fun <T> loading(): MSLoadStatus<T> {
            return MSLoadStatus(LOADING)
        }

        fun <T> error(): MSLoadStatus<T> {
            return MSLoadStatus(ERROR)
        }

        fun <T> start(): MSLoadStatus<T> {
            return MSLoadStatus(START)
        }

        fun <T> cancel(): MSLoadStatus<T> {
            return MSLoadStatus(CANCEL)
        }

        fun <T> success(data: T?): MSLoadStatus<T> {
            return MSLoadStatus(SUCCESS, data = data)
        }

        fun <T> success(message: String?): MSLoadStatus<T> {
            return MSLoadStatus(SUCCESS, message)
        }

        fun <T> success(message: String?, data: T?): MSLoadStatus<T> {
            return MSLoadStatus(SUCCESS, message, data = data)
        }

        /**
         * The progress value is stored as given, with no clamping to a range, while message, data
         * and error stay null.
         */
        fun <T> loading(progress: Float): MSLoadStatus<T> {
            return MSLoadStatus(LOADING, progress = progress)
        }

        fun <T> error(error: Throwable?): MSLoadStatus<T> {
            return MSLoadStatus(ERROR, error = error)
        }

        fun <T> error(error: Throwable?, data: T): MSLoadStatus<T> {
            return MSLoadStatus(ERROR, data = data, error = error)
        }

        fun <T> error(message: String?): MSLoadStatus<T> {
            return MSLoadStatus(ERROR, message)
        }

        fun <T> error(message: String?, data: T): MSLoadStatus<T> {
            return MSLoadStatus(ERROR, message, data = data)
        }

        fun <T> error(message: String?, error: Throwable?): MSLoadStatus<T> {
            return MSLoadStatus(ERROR, message, error = error)
        }


    }

}
