/*
 * Retrofit converter factory that claims only WUP-shaped types. Request bodies must be a JceStruct
 * subclass. Responses may be Integer, a JceStruct subclass, or a WupResult whose argument is a
 * JceStruct subclass. Each claimed request gets a WupRequestBodyConverter carrying the factory's
 * default service name and hook. Each claimed response gets a WupResponseBodyConverter carrying
 * the class to decode. For any other type it returns null, so Retrofit asks the next registered
 * factory.
 */
package com.dralavo.net.wup.converter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.duowan.taf.jce.JceStruct;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * WUP请求回应转换工厂
 *
 */
@SuppressWarnings("all")
public class WupConverterFactory extends Converter.Factory {

    /** 默认的service名称 */
    public final String defaultServiceName;

    /** 默认拦截器 */
    public final WupHook defaultHook;

    /**
     * @param defaultServiceName 默认的service名称
     * @param defaultHook 默认拦截器
     */
    public WupConverterFactory(String defaultServiceName, WupHook defaultHook) {
        this.defaultServiceName = defaultServiceName;
        this.defaultHook = defaultHook;
    }

    /**
     * @param defaultServiceName 默认的service名称
     */
    public static WupConverterFactory create(@NonNull String defaultServiceName, @Nullable WupHook defaultHook) {
        // Only the service name is required. A null hook means requests without an @WupInterceptor
        // go out unprocessed.
        return new WupConverterFactory(
                Objects.requireNonNull(defaultServiceName, "defaultServiceName == null"),
                defaultHook);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(
            Type type,
            Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations,
            Retrofit retrofit) {
        // Parameterized, array and wildcard body types are declined here, so they are left to
        // other factories.
        if (!(type instanceof Class)) {
            return null;
        }
        Class<?> cls = (Class<?>) type;
        if (!JceStruct.class.isAssignableFrom(cls)) {
            // 只支持传入JceStruct
            return null;
        }
        // Method annotations are kept rather than parameter annotations, because the request
        // converter reads @WupServant, @WupFunction, @WupRequestParam and @WupInterceptor from
        // them.
        RequestInfo requestInfo = new RequestInfo(defaultServiceName, defaultHook, methodAnnotations);
        return new WupRequestBodyConverter(requestInfo);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(
            Type type,
            Annotation[] annotations,
            Retrofit retrofit) {
        if (type instanceof Class) {
            Class<?> cls = (Class<?>) type;
            // For a plain class, the raw type and the item type are the same. For example, a
            // method returning Integer gets only the packet's return code.
            if (Integer.class.isAssignableFrom(cls) || JceStruct.class.isAssignableFrom(cls)) {
                // 支持兼容返回回应码或回应结构
                ResponseInfo responseInfo = new ResponseInfo(annotations, cls, cls);
                return new WupResponseBodyConverter<>(responseInfo);
            }
        } else if (type instanceof ParameterizedType) {
            // 当有泛型的时候, 要求获取的类是WupResult
            Class<?> cls = getRawType(type);
            // Takes the upper bound of argument 0. For WupResult<? extends Foo> this gives Foo,
            // while a type-variable argument is not a Class and falls through to null.
            Type itemType = getParameterUpperBound(0, (ParameterizedType) type);
            if (itemType instanceof Class) {
                Class<?> itemCls = (Class<?>) itemType;
                // Both checks are needed. The raw type must be WupResult or a subclass, and its
                // argument must be a JceStruct so the item can be instantiated.
                if (WupResult.class.isAssignableFrom(cls) && JceStruct.class.isAssignableFrom(itemCls)) {
                    ResponseInfo responseInfo = new ResponseInfo(annotations, cls, itemCls);
                    return new WupResponseBodyConverter<>(responseInfo);
                }
            }
        }
        return null;
    }
}
