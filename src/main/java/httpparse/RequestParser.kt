/*
 * Translates annotation metadata from an HTTP service interface into calls on a RequestBuilder2.
 * parseRequestAnnotation reads a method-level annotation to choose the HTTP verb and build the
 * full URL. parseParameters then passes each argument's annotations to parseParameter, which sends
 * the value to the base URL, headers, form params, query params, multipart parts or the body.
 * Declared types are checked through TypeUtils, and validatorMapType guards each map-valued
 * branch. A wrong type throws an IllegalArgumentException built through parameterError; the object
 * itself holds no state between calls.
 */
package httpparse

import android.util.Log
import melreno.ApiCall
import melreno.ApiEndpoint
import melreno.ApiPath
import melreno.ApiRoute
import melreno.FieldKey
import melreno.FormDataPart
import melreno.HeaderKey
import melreno.MixedPart
import melreno.ParamFlag
import melreno.ParamKey
import melreno.ParamMarker
import melreno.ParamOption
import melreno.ParamStamp
import melreno.ParamSwitch
import melreno.ParamTag
import melreno.ParamToggle
import melreno.PartKey
import melreno.QueryKey
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import tv.athena.http.RequestBuilder2
import tv.athena.http.api.IMultipartBody
import tv.athena.util.TypeUtils

object RequestParser {
    private const val httpsScheme = "https:"
    private const val httpScheme = "http:"

    fun normalizeUrl(urlRaw: String, useHttps: Boolean): String {
        var url = urlRaw
        return if (url.startsWith(httpsScheme)) {
            url
        } else {
            url = if(useHttps){
                Regex(httpScheme).replaceFirst(url, httpsScheme)
            } else{
                url
            }
            url
        }
    }

    /**
     * The message goes through String.format with args, so a literal percent sign in message has
     * to be written as %% or formatting throws.
     */
    fun createParameterException(message: String, vararg args: Any?): RuntimeException {
        return createIllegalArgument(null, message, *args)
    }

    fun createIllegalArgument(throwable: Throwable?, message: String, vararg args: Any?): RuntimeException {
        return IllegalArgumentException(String.format(message, *args), throwable)
    }

    /**
     * Appends the fixed suffix before formatting; every caller in parseParameter builds its text
     * with string templates and passes no args.
     */
    fun parameterError(message: String, vararg args: Any?): RuntimeException {
        return createParameterException(
                "$message (parameter #)",
                *args
        )
    }

    fun <T> parseRequestAnnotation(requestBuilder: RequestBuilder2<T>, annotation: Annotation, baseUrlMap: Map<String, String>?, useHttps: Boolean) {
        var method = "GET"
        var path = ""
        var baseUrlMapping = ""
        if (annotation is ApiPath) {
            baseUrlMapping = annotation.baseUrlMapping
            path = annotation.url
        } else if (annotation is ApiCall) {
            baseUrlMapping = annotation.baseUrlMapping
            path = annotation.url
            method = "POST"
        } else if (annotation is ApiRoute) {
            baseUrlMapping = annotation.baseUrlMapping
            path = annotation.url
            method = "PUT"
        } else if (annotation is ApiEndpoint) {
            baseUrlMapping = annotation.baseUrlMapping
            path = annotation.url
            method = "DELETE"
        }

        // A null map or an unknown mapping key yields an empty base, so the URL is just the path.
        // Only the base is normalized; the path is appended as written.
        val baseUrl = baseUrlMap?.get(baseUrlMapping) ?: ""
        requestBuilder.setMethod(method).setUrl(normalizeUrl(baseUrl, useHttps) + path)
    }

    /**
     * Type checks run against the declared parameter type, not the runtime value. An annotation
     * outside the handled set is only logged, so the argument is silently dropped.
     */
    fun <T> parseParameter(requestBuilder: RequestBuilder2<T>, annotation: Annotation, type: Type, value: Any?) {
        val rawType = TypeUtils.rawType(type)
        // Requires a declared String and replaces the builder's base URL with the value.
        if (annotation is ParamToggle) {
            if (rawType != String::class.java) {
                throw parameterError("@Url  must be of type String: $rawType")
            }
            requestBuilder.setBaseUrl(value.toString())
        } else if (annotation is FieldKey) {
            if (rawType != String::class.java) {
                throw parameterError("@Header  must be of type String: $rawType")
            }
            requestBuilder.addHeader(annotation.key, value as String)
        } else if (annotation is ParamStamp) {
            validatorMapType(rawType, type)
            requestBuilder.addHeaders(value as Map<String, String>)
        } else if (annotation is PartKey) {
            // Kotlin's toString on a null value yields the text "null", so a null argument is sent
            // as that string rather than skipped; the same holds for the other toString branches.
            requestBuilder.addParam(annotation.key, value.toString())
        } else if (annotation is ParamOption) {
            validatorMapType(rawType, type)
            requestBuilder.addParams(value as Map<String, String>)
        } else if (annotation is HeaderKey) {
            requestBuilder.appendQueryParam(annotation.key, value.toString())
        } else if (annotation is ParamTag) {
            validatorMapType(rawType, type)
            requestBuilder.appendQueryParams(value as Map<String, String>)
        //Part
        } else if (annotation is FormDataPart) {
            requestBuilder.setMultiPartType(annotation.multipartType)
            if (value !is IMultipartBody) {
                throw parameterError("@Part  must be of type MultipartBody: $rawType")
            }
            requestBuilder.addMultiPartBody(value)
        } else if (annotation is MixedPart) {
            requestBuilder.setMultiPartType(annotation.multipartType)
            if (!List::class.java.isAssignableFrom(rawType)) {
                throw parameterError("List parameter type must be List")
            }
            val iterableType = TypeUtils.getSupertypeArgument(type, rawType!!, List::class.java)
            if (iterableType !is ParameterizedType) {
                throw parameterError("List must include generic types (e.g., List<IMultipartBody>)")
            }
            val elementType = TypeUtils.getTypeArgument(0, iterableType)
            val elementClass = TypeUtils.rawType(elementType)
            if (!IMultipartBody::class.java.isAssignableFrom(elementClass)) {
                throw parameterError("PartList   must be of type IMultipageBody -> Type $elementType")
            }
            requestBuilder.addMultiPartBodies(value as List<IMultipartBody>)
        } else if (annotation is ParamKey) {
            requestBuilder.addParam(annotation.key, value.toString())
        } else if (annotation is ParamFlag) {
            validatorMapType(rawType, type)
            requestBuilder.addParams(value as Map<String, String>)
        } else if (annotation is QueryKey) {
            requestBuilder.appendQueryParam(annotation.key, value.toString())
        } else if (annotation is ParamSwitch) {
            validatorMapType(rawType, type)
            requestBuilder.appendQueryParams(value as Map<String, String>)
        } else if (annotation is ParamMarker) {
            if (value != null) {
                requestBuilder.setBody(value)
            }
        } else {
            Log.e("HttpService:", "else ----------------------->annotation:" + annotation.javaClass.name)
        }
    }

    /**
     * Applies the annotations of one argument in array order with the same type and value; an
     * exception from any of them stops the remaining ones.
     */
    fun <T> parseParameters(requestBuilder: RequestBuilder2<T>, annotations: Array<Annotation>, type: Type, value: Any?) {
        for (an in annotations) {
            parseParameter(requestBuilder, an, type, value)
        }
    }

    /**
     * Three checks run in order: the raw type must be a Map, the resolved Map supertype must be
     * parameterized, and both type arguments must equal String exactly. For example, Map<String,
     * String> passes, a raw Map fails the second check and HashMap<String, Int> fails the third.
     */
    fun validatorMapType(rawType: Class<*>?, type: Type) {
        if (!Map::class.java.isAssignableFrom(rawType)) {
            throw parameterError("Map parameter type must be Map")
        }
        val mapType = TypeUtils.getSupertypeArgument(type, rawType!!, Map::class.java)
        if (mapType !is ParameterizedType) {
            throw parameterError("Map must include generic types (e.g., Map<String, String>)")
        }
        val keyType = TypeUtils.getTypeArgument(0, mapType)
        val valueType = TypeUtils.getTypeArgument(1, mapType)
        if (String::class.java != keyType || String::class.java != valueType) {
            throw parameterError("Map keys or values must be of type String -> keyType:$keyType ,valueType $valueType")
        }
    }
}
