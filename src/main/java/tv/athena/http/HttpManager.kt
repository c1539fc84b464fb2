/*
 * Turns a RequestImpl into an OkHttp call, sends it asynchronously and maps the outcome onto an
 * ICallback. setHttpService must run first: it stores the HttpServiceImpl and builds the shared
 * OkHttpClient from its timeout, DNS, retry, cache, logging and hostname settings. enqueue passes
 * the request through the service's request interceptors, then createCall adds headers and a body
 * chosen by createRequestBody, and OkCallback receives the result. Every completed or failed call
 * runs the response interceptors with the time elapsed since the request was stamped, and only 2xx
 * statuses reach callback.onResponse.
 */
package tv.athena.http

import android.util.Log
import app.log.Logger
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import okio.ByteString
import org.json.JSONArray
import org.json.JSONObject
import app.http.PublicCacheInterceptor
import app.http.ProxyDnsResolver
import app.http.RequestMaxAgeInterceptor
import app.http.RetryInterceptor
import tv.athena.http.api.callback.ICallback
import tv.athena.http.exception.HttpException
import tv.athena.util.RuntimeInfo
import tv.athena.util.StorageUtils

object HttpManager {

    /**
     * Set only through setHttpService; rebuildClient and both interceptor passes read it, so
     * calling any of them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mHttpService: HttpServiceImpl

    /**
     * Built by rebuildClient and shared by every call that createCall makes.
     */
    lateinit var mOkHttpClient: OkHttpClient

    private var TAG = "HttpManager"

    /**
     * Fallback media types for buildBody, used only when the request has no parsable Content-Type
     * header.
     */
    val textMediaType = MediaType.parse("text/plain; charset=utf-8")
    val STREAM = MediaType.parse("application/octet-stream")
    val JSON = MediaType.parse("application/json; charset=utf-8")

    fun getTag() = TAG

    /**
     * Must be called before any request is sent; it also rebuilds the client, so changed settings
     * apply only to calls created afterwards.
     */
    fun setHttpService(httpService: HttpServiceImpl) {
        this.mHttpService = httpService
        rebuildClient()
    }

    /**
     * connectTimeout is read as seconds, while the read and write timeouts are read as
     * milliseconds, matching the units HttpConfigImpl stores; with the defaults that gives 10 s,
     * 10000 ms and 10000 ms.
     */
    fun rebuildClient() {
        val builder = OkHttpClient.Builder()
                .followRedirects(true)
                .retryOnConnectionFailure(true)
                .connectTimeout(mHttpService.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(mHttpService.readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(mHttpService.writeTimeout, TimeUnit.MILLISECONDS)

        // 支持默认Dns解析
        val dns = mHttpService.dns
        if (dns != null) {
            // The resolver is wrapped only when the service supplies one; otherwise OkHttp's
            // default DNS resolution stays in place.
            builder.dns(ProxyDnsResolver(dns))
        }

        // 支持重试次数
        if (mHttpService.retryCount > 0) {
            // Added only for a positive count, so 0 or a negative value leaves
            // retryOnConnectionFailure as the only retry.
            builder.addInterceptor(RetryInterceptor(mHttpService.retryCount))
        }

        //支持Http Cache
        if (mHttpService.cacheEnabled) {
            Log.d(getTag(), "network cache filePath " + StorageUtils.getCacheDir(RuntimeInfo.getAppContext()))
            val cacheFile = File("${StorageUtils.getCacheDir(
                    RuntimeInfo.getAppContext()
            )}", "network")
            // The disk cache is capped at 10 * 1024 * 1024 = 10485760 bytes, in a "network"
            // subdirectory of the app cache dir.
            val cache = Cache(cacheFile, 10L * 1024 * 1024)
            builder.cache(cache)
            // The cache max age is applied twice, once through addNetworkInterceptor(...) and once through addInterceptor(...), so
            // it affects both the request and the response side of the cache.
            builder.addNetworkInterceptor(PublicCacheInterceptor(mHttpService.cacheMaxAge))
            builder.addInterceptor(RequestMaxAgeInterceptor(mHttpService.cacheMaxAge))
        }

        //支持日志
        if (mHttpService.loggingEnabled) {
            // The BASIC level logs only request and response lines, without headers or bodies, and
            // sends them through HttpLogger.
            val logInterceptor = HttpLoggingInterceptor(HttpLogger)
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC)
            builder.addInterceptor(logInterceptor)
        }

        // 支持HostnameVerifier
        val hostVerifier = mHttpService.hostnameVerifier
        // OkHttp's default hostname verification is replaced only when the service supplies a
        // verifier.
        hostVerifier?.let {
            builder.hostnameVerifier(it)
        }
        mOkHttpClient = builder.build()
    }

    /**
     * Returns true if the text parses as a JSON object or, failing that, as a JSON array; for
     * example, "{}" and "[1]" give true and "abc" gives false. Any exception from either parse
     * counts as not JSON.
     */
    fun isJson(content: String): Boolean {
        var isJsonObject = true
        try {
            JSONObject(content)
        } catch (exception: Exception) {
            try {
                JSONArray(content)
            } catch (exception: Exception) {
                isJsonObject = false
            }
        }
        return isJsonObject
    }


    /**
     * The callback fires on an OkHttp dispatcher thread, not on the caller's thread. If an
     * interceptor vetoes the request, the callback gets HttpException code -1, no call is created,
     * and the response interceptors never run for that request.
     */
    fun <T> enqueue(requestImpl: RequestImpl<T>, callback: ICallback<T>) {
        if (!applyRequestInterceptors(requestImpl)) {
            callback.onFailure(requestImpl, HttpException(-1, "requestInterceptors make this request stop "))
            return
        }

        requestImpl.setCall(createCall(requestImpl))

        requestImpl.getCall()?.enqueue(OkCallback(requestImpl, callback))
    }

    fun <T> createCall(requestImpl: RequestImpl<T>): Call {
        val request = Request.Builder()
                .url(requestImpl.getRequestUrl())

        requestImpl.getHeaders()?.let {
            for (item in it) {
                request.addHeader(item.key, item.value)
            }
        }

        // POST and PUT with their parameters in the query only (e.g. the config request) still need
        // a body for OkHttp: an empty one.
        val body = createRequestBody(requestImpl)
            ?: if (requestImpl.getMethod() == "POST" || requestImpl.getMethod() == "PUT") RequestBody.create(null, ByteArray(0)) else null
        // OkHttp checks the body against the method here, so a body from createRequestBody must
        // only go with methods that permit one.
        request.method(requestImpl.getMethod(), body)

        return mOkHttpClient.newCall(request.build())
    }

    fun <T> createRequestBody(requestImpl: RequestImpl<T>): RequestBody? {
        // Multipart parts win over params, and params win over a raw body. When multipart parts
        // exist, the params become extra form-data fields and a raw body is ignored.
        val body = when {
            requestImpl.getMultiPartBodies() != null -> buildMultipartBody(
                    requestImpl
            )
            requestImpl.getParams() != null -> buildFormBody(requestImpl)
            requestImpl.getBody() != null -> buildBody(requestImpl)
            else -> null
        }
        val progressListener = requestImpl.getProgressListener()
        // Progress is reported only for a non-null body; a listener on a request without a body is
        // dropped.
        return if (progressListener != null && body != null) {
            ProgressRequestBody(body, progressListener)
        } else {
            body
        }
    }


    /**
     * FormBody encodes the params as application/x-www-form-urlencoded.
     */
    fun <T> buildFormBody(requestImpl: RequestImpl<T>): RequestBody {
        val builder = FormBody.Builder()
        requestImpl.getParams()?.let {
            for (param in it) {
                builder.add(param.key, param.value)
            }
        }
        return builder.build()
    }


    /**
     * If getMultiPartType does not parse, MultipartBody keeps its default multipart/mixed type.
     * File parts are written before plain params.
     */
    fun <T> buildMultipartBody(requestImpl: RequestImpl<T>): RequestBody {
        val builder = MultipartBody.Builder().apply {
            val mediaTypeOneParams = MediaType.parse(requestImpl.getMultiPartType())
            if (mediaTypeOneParams != null) {
                setType(mediaTypeOneParams)
            }
            requestImpl.getMultiPartBodies()?.let {
                for (item in it) {
                    // Each part reads the file from disk with the item's MIME type; an unparsable
                    // mimeType gives a part with no content type.
                    val requestBody = RequestBody.create(
                            MediaType.parse(
                                    item.mimeType
                            ), item.file)
                    addFormDataPart(item.name, item.fileName, requestBody)
                }
            }
            requestImpl.getParams()?.let {
                for (param in it) {
                    addFormDataPart(param.key, param.value)
                }
            }
        }
        return builder.build()
    }


    /**
     * An explicit Content-Type header always wins over the type inferred from the body class.
     * Without that header, a String "[1,2]" is sent as application/json, "hello" as text/plain,
     * and a ByteArray as application/octet-stream. A RequestBody passes through unchanged, and any
     * other object is sent as its toString with the header type or with no type.
     */
    fun buildBody(requestImpl: RequestImpl<*>): RequestBody {
        val body = requestImpl.getBody()
        val mediaTypeString = requestImpl.getHeader("Content-Type")
        val parse = if (mediaTypeString != null) MediaType.parse(mediaTypeString) else null
        return when (body) {
            is String -> if (isJson(body)) {
                RequestBody.create(
                        parse ?: JSON,
                        body.toString()
                )
            } else {
                RequestBody.create(
                        parse ?: textMediaType,
                        body
                )
            }
            is ByteString -> RequestBody.create(parse ?: STREAM, body)
            is File -> RequestBody.create(parse ?: STREAM, body)
            is ByteArray -> RequestBody.create(parse ?: STREAM, body)
            is JSONObject, is JSONArray -> RequestBody.create(
                    parse ?: JSON,
                    body.toString()
            )
            is RequestBody -> body
            else -> RequestBody.create(parse, "$body")
        }
    }

    /**
     * Bridges OkHttp's Callback to ICallback: onFailure covers transport errors, and onResponse
     * covers every received status.
     */
    private class OkCallback<T>(
            private val requestImpl: RequestImpl<T>,
            private val callback: ICallback<T>
    ) : Callback {

        override fun onFailure(call: Call?, e: IOException?) {
            Log.w(getTag(), "onFailure =  $requestImpl Error  = ${e?.message}")
            // Response interceptors get a null response and the IOException, so they observe
            // failures as well as successes.
            applyResponseInterceptors(requestImpl, null, e)
            callback.onFailure(requestImpl, e)
        }

        override fun onResponse(call: Call?, response: Response?) {
            // buildResponse already runs the response interceptors, so they see non-2xx responses
            // before the callback reports them as failures.
            val responseImpl = buildResponse(
                    requestImpl,
                    response
            )

            Log.i(getTag(), "onResponse, ${response?.code()} ${response?.message()}")
            val codeRange = IntRange(200, 299)
            // For example, 204 succeeds, while 304 or 500 go to onFailure with HttpException
            // carrying that code and the reason phrase. A null status also fails.
            if (responseImpl.getStatus()?.let { codeRange.contains(it) } == true) {
                callback.onResponse(responseImpl)
            } else {
                // The body is closed only on this path; on success the ResponseImpl holds it, and
                // whoever reads it must close it.
                response?.body()?.close()
                callback.onFailure(
                        requestImpl,
                        response?.let { HttpException(it.code(), it.message()) }
                )
            }
        }
    }

    /**
     * Interceptors run in list order, and the first one returning false stops the rest and the
     * request. Only a request that passes them all is marked executed and stamped with the current
     * time. applyResponseInterceptors later subtracts that stamp: stamped at 1000 and answered at
     * 1250 reports 250 ms.
     */
    fun <T> applyRequestInterceptors(requestImpl: RequestImpl<T>): Boolean {
        for (interceptor in mHttpService.requestInterceptors) {
            if (!interceptor.intercept(requestImpl)) return false
        }
        requestImpl.apply {
            setExecuted(true)
            setTimeoutMillis(System.currentTimeMillis())
        }
        Log.i(getTag(), "Request = $requestImpl ")
        return true
    }

    /**
     * Every response interceptor is called whatever the outcome; the third argument is elapsed
     * milliseconds.
     */
    fun <T> applyResponseInterceptors(requestImpl: RequestImpl<T>, responseImpl: ResponseImpl<*>?, e: IOException?) {
        for (interceptor in mHttpService.responseInterceptors) {
            interceptor.onResponse(requestImpl,
                    responseImpl,
                    System.currentTimeMillis() - requestImpl.getTimeoutMillis(),
                    e)
        }
    }

    /**
     * With a null response the ResponseImpl carries only the response type, and the interceptors
     * still run with it.
     */
    fun <T> buildResponse(requestImpl: RequestImpl<T>, response: Response?): ResponseImpl<T> {
        val responseImpl = ResponseImpl<T>(requestImpl.getResponseType())
        response?.let {
            responseImpl.setStatusCode(it.code())
            responseImpl.setResponseBody(it.body())
            responseImpl.setRequest(requestImpl)

            val headerFiler = it.headers()
            headerFiler?.let {
                val map = headerFiler.toMultimap()
                if (map != null) {
                    // only the first value of each header is kept
                    for (entry in map) {
                        responseImpl.getHeaders().put(entry.key, entry.value.get(0))
                    }
                }
            }
        }
        applyResponseInterceptors(requestImpl, responseImpl, null)
        return responseImpl
    }

    /**
     * Sends OkHttp log lines to the app Logger under the tag "HttpLog", each prefixed with a
     * space.
     */
    private object HttpLogger : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            Logger.info(
                    "HttpLog", " $message"
            )
        }
    }
}
