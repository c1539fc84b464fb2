package tv.athena.http.api

import tv.athena.http.api.callback.ICallback

/**
 * Description: 请求接口
 */
interface IRequest<T> {

    val isCanceled: Boolean

    val url: String?

    fun headers(headers: Map<String, String>?): IRequest<T>

    /**
     * Results arrive only through the callback, never as a return value.
     */
    fun enqueue(callback: ICallback<T>)

    fun cancel(): Boolean
}
