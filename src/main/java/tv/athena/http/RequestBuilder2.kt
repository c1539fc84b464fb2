package tv.athena.http

import android.util.Log

import tv.athena.http.api.IMultipartBody

/**
 * A single request builder.
 * @property url Request URL
 */
class RequestBuilder2<T> {
    private var url: String = ""
    private val request = RequestImpl<T>()
    private var baseUrl: String? = null

    private val urlBuilder = StringBuilder()


    fun setBaseUrl(baseUrl: String?) {
        this.baseUrl = baseUrl
    }

    /**
     * set Url
     */
    fun setUrl(url: String): RequestBuilder2<T> {
        Log.e("HttpService:", "builder   --url:" + url)
        this.url = url
        return this
    }

    /**
     * set Method
     */
    fun setMethod(method: String): RequestBuilder2<T> {
        request.setMethod(method)
        return this
    }

    fun setMultiPartType(multiPartType: String): RequestBuilder2<T> {
        request.setMultiPartType(multiPartType)
        return this
    }

    /**
     * add Param
     */
    fun addParam(name: String, value: String): RequestBuilder2<T> {
        request.addParam(name, value)
        return this
    }

    fun addParams(params: Map<String, String>): RequestBuilder2<T> {
        request.addParams(params)
        return this
    }

    /**
     * add Header
     */
    fun addHeader(name: String, value: String): RequestBuilder2<T> {
        request.addHeader(name, value)
        return this
    }

    fun addHeaders(headers: Map<String, String>): RequestBuilder2<T> {
        request.headers(headers)
        return this
    }


    /**
     * add multiPart Param body.
     */
    fun addMultiPartBody(args: IMultipartBody): RequestBuilder2<T> {
        request.addMultiPartBody(args)
        return this
    }

    fun addMultiPartBodies(args: List<IMultipartBody>): RequestBuilder2<T> {
        request.addMultiPartBodies(args)
        return this
    }


    private val queryBuilder = StringBuilder()
    fun appendQueryParam(name: String, value: String): RequestBuilder2<T> {
        // Name and value are appended as given with no URL encoding.
        queryBuilder.append(name).append("=").append(value).append("&")
        return this
    }

    fun appendQueryParams(params: Map<String, String>): RequestBuilder2<T> {
        params.map {
            queryBuilder.append(it.key).append("=").append(it.value).append("&")
        }
        return this
    }

    /**
     * add body data
     * @param body request body
     */
    fun setBody(body: Any): RequestBuilder2<T> {
        request.setBody(body)
        return this
    }

    fun buildUrl() : String{
        // A non-null base URL is joined in front of the URL set by setUrl.
        val url = (baseUrl ?: "") + url
        // urlBuilder is never cleared, so a second call appends the URL again after the first
        // result.
        urlBuilder.append(url)
        if(queryBuilder.isNotEmpty()){
            // Starts the query with "?", or joins the params with "&" onto a query the URL already
            // holds.
            if(!urlBuilder.contains("?")){
                urlBuilder.append("?")
            } else if (!urlBuilder.endsWith("?")) {
                urlBuilder.append("&")
            }
            // Drops the trailing "&" left by the append calls, e.g. "a=1&b=2&" becomes "a=1&b=2";
            // this changes queryBuilder itself, so each call removes one more character.
            urlBuilder.append(queryBuilder.deleteCharAt(queryBuilder.length-1))
        }
        return urlBuilder.toString()
    }

    /**
     * build a Request instance
     */
    fun build(): RequestImpl<T> {
        request.setUrl(buildUrl())
        return request
    }

}
