/*
 * Request contract whose method, URL, header and param setters each return an IRequest<T> for
 * chaining; enqueue starts the call and reports through an ICallback, and cancel and isCanceled
 * handle cancellation.
 */
package tv.athena.http.api

import tv.athena.http.api.callback.ICallback

/**
 * Description: 请求接口
 */
interface IRequest<T> {

    fun isCanceled(): Boolean

    fun getUrl(): String?

    fun setMethod(method: String): IRequest<T>

    fun setUrl(url: String): IRequest<T>

    fun addHeader(name: String, value: String?): IRequest<T>

    fun headers(headers: Map<String, String>?): IRequest<T>

    fun addParam(name: String, value: String?): IRequest<T>

    fun addParams(otherParams: Map<String, String>?): IRequest<T>

    fun getHeader(name: String): String?

    fun enqueue(callback: ICallback<T>)

    fun cancel(): Boolean
}
