package tv.athena.http

import java.io.InputStream
import java.lang.reflect.Type

import okhttp3.ResponseBody

import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import app.json.JsonUtils

class ResponseImpl<T>(private val responseType: Type) : IResponse<T> {

    // request
    private var request: IRequest<T>? = null
    // http status code
    private var statusCode: Int? = -1
    // headers
    private var headers: MutableMap<String, String> = LinkedHashMap()

    // cached response body text
    private var body: String? = null

    private var responseBody: ResponseBody? = null

    private var bodyRead = false

    /**
     * Get the response data.
     * @return The real response data.
     */
    override fun getResult(): T? {
        var result: T? = null
        try {
            //When the user's responseType is String or InputStream, you can directly get the response result.
            if (responseType is Class<*>) {
                if (String::class.java.isAssignableFrom(responseType)) {
                    return readBody() as T?
                } else if (InputStream::class.java.isAssignableFrom(responseType)) {
                    // Returns the raw stream without reading it into body; reading it consumes the
                    // response, so readBody afterwards gets no content.
                    return responseBody?.byteStream() as T?
                }
            }

            // A null body makes !! throw, which is caught below and yields null, as does any parse
            // failure.
            result = JsonUtils.fromJsonType(readBody()!!, responseType)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * http status code
     * @return status code, -1 if unknown
     */
    override fun getStatusCode(): Int {
        // A null status code is reported as -1, the same as unknown.
        return statusCode ?: -1
    }

    /**
     * Get the value of the response header field
     * @param key Specifies the name of a header field
     * @return header field
     */
    override fun getHeader(key: String): String? {
        return headers[key]
    }

    fun setRequest(request: IRequest<T>?) {
        this.request = request
    }

    fun getHeaders(): MutableMap<String, String> {
        return headers
    }

    fun getStatus(): Int? {
        return statusCode
    }

    fun setStatusCode(code: Int?) {
        statusCode = code
    }

    fun readBody(): String? {
        // The body is read from the network once; bodyRead stops a second string() call even when
        // the first read gave an empty text.
        if (!bodyRead && (body == null || body?.isEmpty() == true)) {
            body = responseBody?.string()
            bodyRead = true
        }
        return body
    }

    fun setResponseBody(responseBody: ResponseBody?) {
        this.responseBody = responseBody
    }

    override fun toString(): String {
        return "ResponseImpl(mCode=$statusCode, mHeaders=$headers)"
    }
}
