/*
 * Wraps each Retrofit response-body converter so that every conversion is timed and its outcome
 * classified into a code and message. responseBodyConverter joins the base URL with the method's
 * GET or POST path, fetches the next converter in the chain and returns a lambda that calls
 * convertWithMetrics. That method times the delegate and reports through reportResultSafely
 * whether the delegate succeeds or throws. The delegate's result or exception passes through
 * unchanged.
 */
package com.bi.basesdk.http

import android.text.TextUtils
import com.google.gson.JsonParseException
import result.ResultWrapper
import app.log.Logger
import java.io.IOException
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.POST
import java.lang.reflect.Type

object MetricsConverterFactory:Converter.Factory() {
    val TAG = "MetricsRetrofitConverter"
    override fun responseBodyConverter(type: Type?, annotations: Array<out Annotation>?, retrofit: Retrofit?): Converter<ResponseBody, *>? {

        val requestPath = getRequestPath(annotations!!)
        val uri = String.format("%s%s", retrofit!!.baseUrl(),requestPath)
        // Passing this as skipPast makes Retrofit consider only the factories after this one, so a
        // real parser does the work instead of this wrapper being returned again.
        val converter = retrofit.nextResponseBodyConverter<Any>(this, type!!, annotations)
        return Converter<ResponseBody, Any> { value -> convertWithMetrics(converter, uri, value) }
    }

    private fun getRequestPath(annotations: Array<out Annotation>): String {
        // The first annotation with a non-empty path wins; if none has one, the URI is just the
        // base URL.
        annotations.forEach {
            val path = getRequestPathFromAnnotation(it)
            if (!TextUtils.isEmpty(path)) {
                return path!!
            }
        }
        return ""
    }

    private fun getRequestPathFromAnnotation(annotation: Annotation?): String? {
        if(annotation == null) {
            return null
        }
        return when (annotation) {
            is GET -> annotation.value
            is POST -> annotation.value
            else -> {
                // Any annotation other than GET or POST that comes before the match is logged here
                // at error level.
                Logger.error(TAG, "getRequestPathFromAnnotation Failed %s", annotation)
                null
            }
        }

    }

    private fun convertWithMetrics(converter: Converter<ResponseBody, Any>, uri: String, value: ResponseBody): Any? {
        val contentLength = value.contentLength()
        // A body of exactly zero bytes yields null with no conversion and no report; an unknown
        // length of -1 still converts.
        if (contentLength == 0.toLong()) {
            return null
        }
        val startTime = System.currentTimeMillis()
        try {
            val result = converter.convert(value)
            reportResultSafely(uri, result, null, value, System.currentTimeMillis() - startTime)
            return result
        } catch (e: Throwable) {
            reportResultSafely(uri, null, e, value, System.currentTimeMillis() - startTime)
            // Rethrown after reporting so callers see the original failure.
            throw e
        }
    }

    /**
     * Reporting errors are only logged, so metrics never replace the conversion's result or
     * exception.
     */
    private fun reportResultSafely(uri: String, result: Any?, t: Throwable?, contentType: ResponseBody, consumingTime: Long) {
        try {
            reportResult(uri, result, t, contentType, consumingTime)
        } catch (e: Throwable) {
            Logger.warn(TAG, "Report Error?? %s", e)
        }
    }

    private fun reportResult(uri: String, result: Any?, t: Throwable?, contentType: ResponseBody, consumingTime: Long) {
        // A ResultWrapper supplies its own code and msg; -9998 marks any other result type, -9999
        // a null result, -9997 an IOException, -9996 a JsonParseException, -9995 any other
        // throwable. E.g. JsonParseException("bad") with no cause gives -9996 and
        // "JsonParseException:bad:null".
        var code = 0
        var msg = ""
        if (t == null) {
            if (result != null) {
                if (result is ResultWrapper<*>) {
                    code = result.code
                    msg = result.msg
                } else {
                    code = -9998
                    msg = result.javaClass.toString()
                }
            } else {
                code = -9999
                msg = "result is null"
            }
        } else {
            if (t is IOException) {
                code = -9997
                msg = t.javaClass.simpleName + ":" + t.message + ":" + t.cause
            } else if (t is JsonParseException) {
                code = -9996
                msg = t.javaClass.simpleName + ":" + t.message + ":" + t.cause
            } else {
                code = -9995
                msg = t.javaClass.simpleName + ":" + t.message + ":" + t.cause
            }
        }

        // A ResultWrapper whose code is 0 is not logged; every other code is.
        if(code != 0) {
            Logger.warn(TAG, "converter response Error?? Code: %d  Msg: %s  %s ",code, msg, uri)
        }
        val extra = mapOf(
            "code" to code.toString(),
            "msg" to msg,
            "ContentType" to contentType.contentType().toString(),
            "time" to consumingTime.toString()
        )

    }
}
