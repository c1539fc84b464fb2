package tv.athena.http

import java.lang.reflect.Type

import okhttp3.Call

import tv.athena.http.api.IMultipartBody
import tv.athena.http.api.IUpLoadRequest
import tv.athena.http.api.callback.ICallback
import tv.athena.http.api.callback.IProgressListener

/**
 * 请求实现类
 */

class RequestImpl<T> : IUpLoadRequest<T> {
    private var url: String = ""
    private var method: String = "GET"
    /**
     * Headers and params stay null until the first non-null value arrives, so their getters can
     * return null.
     */
    private var headers: MutableMap<String, String>? = null
    private var params: MutableMap<String, String>? = null
    private var body: Any? = null
    private var executed = false
    private var multiPartType: String? = null
    private var multiPartBodies: MutableList<IMultipartBody>? = null
    /**
     * 0 means no timeout of its own was set on this request.
     */
    private var timeoutMillis: Long = 0

    private var call: Call? = null
    private var progressListener: IProgressListener? = null

    // response data type
    private lateinit var responseType: Type

    /**
     * Submits the request.
     * @param callback receives the result
     */
    override fun enqueue(callback: ICallback<T>) {
        // The request is handed over as is; HttpManager is expected to set the call and response
        // type before it is used.
        HttpManager.enqueue(this, callback)
    }

    override fun setProgressListener(progressListener: IProgressListener): RequestImpl<T> {
        this.progressListener = progressListener
        return this
    }

    /**
     * Whether the request has been canceled.
     */
    override fun isCanceled() = call?.isCanceled() ?: false

    /**
     * Cancels the request.
     */
    override fun cancel(): Boolean {
        // Does nothing while no call is set, and then returns false.
        call?.cancel()
        return isCanceled()
    }


    /**
     * Returns the request url.
     * @return url String
     */
    override fun getUrl(): String = url

    /**
     * Returns the call, or {@code null} if it has not been set.
     * @return Call
     */
    fun getCall(): Call? = call

    /**
     * Sets the call.
     * @param call the call of this request
     */
    fun setCall(call: Call?) {
        this.call = call
    }

    /**
     * Sets the timeout to call.
     * @param timeoutMillis Timeout to call, in ms
     */
    fun setTimeoutMillis(timeoutMillis: Long) {
        this.timeoutMillis = timeoutMillis
    }


    /**
     * Sets the request method.
     * @param method request method
     * @return RequestImpl
     */
    override fun setMethod(method: String): RequestImpl<T> {
        this.method = method
        return this
    }

    /**
     * Sets the multi-part type.
     */
    fun setMultiPartType(multiPartType: String): RequestImpl<T> {
        this.multiPartType = multiPartType
        return this
    }

    /**
     * Sets the request body.
     * @param body request body
     */
    fun setBody(body: Any?) {
        this.body = body
    }

    /**
     * Sets the request url.
     * @return RequestImpl
     */
    override fun setUrl(url: String): RequestImpl<T> {
        this.url = url
        return this
    }

    /**
     * Whether executed.
     */
    fun setExecuted(executed: Boolean) {
        this.executed = executed
    }


    /**
     * Sets the response data type.
     */
    fun setResponseType(responseType: Type) {
        this.responseType = responseType
    }

    /**
     * Adds a request head.
     * @param name header name
     * @param value added only when value is not null
     */
    override fun addHeader(name: String, value: String?): RequestImpl<T> {
        // A null value is skipped and does not remove an existing header with that name.
        if (value != null) {
            ensureHeaders()
            headers!![name] = value
        }
        return this
    }

    /**
     * Adds a series of request heads
     * @param heads headers to add
     */
    override fun headers(heads: Map<String, String>?): RequestImpl<T> {
        if (heads != null) {
            ensureHeaders()
            // Later entries overwrite headers that share a name; LinkedHashMap keeps first
            // insertion order.
            headers!!.putAll(heads)
        }
        return this
    }

    /**
     * Adds a param key / value pair.
     * @param name,  parameter name
     * @param value, parameter value
     * <p>Ignored when value is null.</p>
     */
    override fun addParam(name: String, value: String?): RequestImpl<T> {
        // A null value is skipped, leaving any earlier value for the name in place.
        if (value != null) {
            ensureParams()
            params!![name] = value
        }
        return this
    }

    /**
     * add a series of params.
     * @param otherParams params to add
     */
    override fun addParams(otherParams: Map<String, String>?): RequestImpl<T> {
        if (otherParams != null) {
            ensureParams()
            params!!.putAll(otherParams)
        }
        return this
    }


    fun addMultiPartBody(args: IMultipartBody): RequestImpl<T> {
        if (multiPartBodies == null) {
            multiPartBodies = mutableListOf<IMultipartBody>()
        }
        // Parts are kept in the order added; duplicates are not filtered.
        multiPartBodies?.add(args)
        return this
    }

    fun addMultiPartBodies(args: List<IMultipartBody>): RequestImpl<T> {
        if (multiPartBodies == null) {
            multiPartBodies = mutableListOf<IMultipartBody>()
        }
        multiPartBodies?.addAll(args)
        return this
    }

    /**
     * make sure that the RequestHeaders is not null.
     */
    fun ensureHeaders() {
        if (headers == null) {
            headers = LinkedHashMap()
        }
    }

    /**
     * make sure that the RequestParams is not null.
     */
    fun ensureParams() {
        if (params == null) {
            params = LinkedHashMap()
        }
    }

    override fun getHeader(name: String): String? {
        return headers?.get(name)
    }

    fun getBody(): Any? {
        return body
    }


    fun getTimeoutMillis(): Long {
        return timeoutMillis
    }

    fun getHeaders(): Map<String, String?>? {
        return headers
    }

    fun getMethod(): String {
        return method
    }

    fun getMultiPartType(): String? {
        return multiPartType
    }

    fun getMultiPartBodies() = multiPartBodies


    fun getParams(): Map<String, String?>? {
        return params
    }

    fun getProgressListener(): IProgressListener? {
        return progressListener
    }

    fun getResponseType(): Type {
        return responseType
    }

    fun getRequestUrl(): String {
        return url
    }


    override fun toString(): String {
        // Body and multipart parts are left out of the text.
        return "RequestImpl(mUrl='$url', mMethod='$method', mHeaders=$headers, mParams=$params, mIsExecuted=$executed,  mMultiPartType=$multiPartType)"
    }


}
