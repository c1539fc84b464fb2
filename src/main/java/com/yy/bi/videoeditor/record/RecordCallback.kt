/*
 * Receives the success or error outcome of an asynchronous GIF conversion.
 */
package com.yy.bi.videoeditor.record

interface RecordCallback {
    fun onSuccess();
    fun onError(code: Int, errMsg: String)
}
