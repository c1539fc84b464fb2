/*
 * Holds the HTTP settings and turns annotated service interfaces into working clients. create
 * returns a dynamic proxy whose calls go to invokeServiceMethod, which feeds the method and
 * parameter annotations to RequestParser and builds the request. It then records the response type
 * taken from the return type and hands the request to the first adapter factory that accepts that
 * type. Settings change through the HttpConfigImpl returned by config(), and only its apply()
 * pushes them to HttpManager, which rebuilds the OkHttp client.
 */
package tv.athena.http

import android.util.Log
import httpparse.RequestParser
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.util.Collections
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier
import tv.athena.annotation.ServiceRegister
import tv.athena.core.axis.AxisLifecycle
import tv.athena.http.api.IDns
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequestInterceptor
import tv.athena.http.api.IResponseInterceptor
import tv.athena.http.api.RequestAdapter
import tv.athena.util.ClazzTypeUtils

@ServiceRegister(serviceInterface = IHttpService::class)
class HttpServiceImpl : IHttpService, AxisLifecycle {

    var dns: IDns? = null

    /**
     * Factories are tried in insertion order; the init block puts RequestAdapterFactory before the
     * coroutine factory, so it gets the first chance at every return type.
     */
    var requestAdapters = Collections.synchronizedList(mutableListOf<RequestAdapter.Factory>())

    var requestInterceptors = Collections.synchronizedList(mutableListOf<IRequestInterceptor>())

    var responseInterceptors = Collections.synchronizedList(mutableListOf<IResponseInterceptor>())

    /**
     * Held in seconds, unlike readTimeout and writeTimeout, which are in milliseconds;
     * HttpManager.rebuildClient reads each in that unit.
     */
    var connectTimeout: Long = 10

    var readTimeout: Long = 10 * 1000

    var writeTimeout: Long = 10 * 1000

    /**
     * A value of 0 or less adds no RetryInterceptor.
     */
    var retryCount: Int = 0

    var cacheEnabled: Boolean = false

    /**
     * Passed to both cache interceptors, and used only when cacheEnabled is true.
     */
    var cacheMaxAge: Long = 0

    var loggingEnabled: Boolean = false

    /**
     * Null until HttpConfigImpl.addHeader creates it; passed to RequestParser with every method
     * annotation.
     */
    var baseUrls: MutableMap<String, String>? = null

    var hostnameVerifier: HostnameVerifier? = null

    override fun init() {
        //Do nothing
    }

    override fun unInit() {
        //Do nothing
    }

    init {
        requestAdapters.add(tv.athena.http.RequestAdapterFactory())
        requestAdapters.add(CoroutineCallAdapterFactory.create())
    }

    /**
     * Forwarded to RequestParser.parseRequestAnnotation on every call.
     */
    var strictMode = false

    override fun config(): IHttpService.IHttpConfig {
        return HttpConfigImpl(this)
    }


    fun <R, T> createRequestAdapter(
            type: Type,
            annotations: Array<Annotation>
    ): RequestAdapter<R, T> {
        return nextRequestAdapter(null, type, annotations)
    }

    /**
     * The interface is validated once here; annotations are parsed again on every proxied call.
     */
    override fun <T> create(service: Class<T>): T {
        ClazzTypeUtils.validateServiceInterface(service)

        @Suppress("UNCHECKED_CAST")
        return Proxy.newProxyInstance(
                service.classLoader, arrayOf<Class<*>>(service),
                object : InvocationHandler {
                    override fun invoke(proxy: Any, method: Method, args: Array<out Any>?): Any? {
                        // If the method is a method from Object then defer to normal invocation.
                        return if (method.declaringClass == Any::class.java) {
                            // Object methods such as toString run on the handler object, not on
                            // the proxy.
                            method.invoke(this, *(args ?: emptyArray()))
                        } else invokeServiceMethod(method, args)
                    }
                }) as T
    }

    /**
     * Java passes null args for methods without parameters, so parameters are parsed only for
     * methods that have them, pairing annotations, generic type and argument value by index.
     */
    fun invokeServiceMethod(method: Method, args: Array<out Any>?): Any? {
        val time = System.currentTimeMillis()
        val methodAnnotations = method.annotations
        val parameterAnnotationsArray = method.parameterAnnotations
        val parameterTypes = method.genericParameterTypes
        val requestBuilder = RequestBuilder2<Any>()

        for (annotation in methodAnnotations) {
            RequestParser.parseRequestAnnotation(requestBuilder, annotation, baseUrls, strictMode)
        }
        for (p in parameterAnnotationsArray.indices) {
            if (args != null)
                RequestParser.parseParameters(requestBuilder, parameterAnnotationsArray[p], parameterTypes[p], args[p])
        }
        val returnType = method.genericReturnType
        val realRequest = requestBuilder.build()
        val responseType = ClazzTypeUtils.getCallResponseType(returnType)
        realRequest.setResponseType(responseType)

        // The logged cost covers only annotation parsing and request building, not the network
        // call.
        Log.d("HttpService", "cost = ${System.currentTimeMillis() - time} ")
        return createRequestAdapter<Any, Any?>(returnType, methodAnnotations).adapt(realRequest)
    }

    /**
     * Returns the first non-null adapter from the factories after skipPast. With null, indexOf
     * gives -1, so the scan starts at index 0; with the first factory as skipPast it starts at
     * index 1. Throws IllegalArgumentException when no factory accepts the type.
     */
    fun <R, T> nextRequestAdapter(
            skipPast: RequestAdapter.Factory?,
            returnType: Type,
            methodAnnotations: Array<Annotation>
    ): RequestAdapter<R, T> {
        val start = requestAdapters.indexOf(skipPast) + 1
        for (i in start until requestAdapters.size) {
            val adapter = requestAdapters[i].create(returnType, methodAnnotations, this)
            if (adapter != null) {
                @Suppress("UNCHECKED_CAST")
                return adapter as RequestAdapter<R, T>
            }
        }

        throw IllegalArgumentException("Could not find request adapter ")
    }

    /**
     * Setters write straight into the service's fields, but the OkHttp client changes only when
     * apply() runs.
     */
    class HttpConfigImpl(private val httpService: HttpServiceImpl) : IHttpService.IHttpConfig {

        /**
         * TimeUnit.toSeconds truncates, so 1500 ms becomes 1 s and 500 ms becomes 0.
         */
        override fun connectTimeout(connectTimeout: Long,
                                    unit: TimeUnit): IHttpService.IHttpConfig {
            // The value is converted to seconds, the unit in which it is later used.
            httpService.connectTimeout = unit.toSeconds(connectTimeout)
            return this
        }

        override fun readTimeout(readTimeout: Long, unit: TimeUnit): HttpConfigImpl {
            httpService.readTimeout = unit.toMillis(readTimeout)
            return this
        }

        override fun writeTimeout(writeTimeout: Long, unit: TimeUnit): HttpConfigImpl {
            httpService.writeTimeout = unit.toMillis(writeTimeout)
            return this
        }

        /**
         * Stores key -> url in baseUrls, creating a synchronized insertion-ordered map on first
         * use; a repeated key replaces the earlier url.
         */
        override fun addHeader(key: String, url: String): HttpConfigImpl {
            if (httpService.baseUrls == null) {
                httpService.baseUrls = Collections.synchronizedMap(LinkedHashMap<String, String>())
            }
            httpService.baseUrls?.put(key, url)

            return this
        }

        /**
         * Rebuilds the shared client from the current fields; calls created before this keep using
         * the old client.
         */
        override fun apply(): IHttpService {
            HttpManager.setHttpService(httpService)
            return httpService
        }
    }

}
