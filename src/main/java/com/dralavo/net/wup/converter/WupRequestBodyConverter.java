/*
 * Turns a JceStruct request into an encoded UniPacket body. convert first resolves the service,
 * function, request key and hook from the method annotations, falling back to the factory
 * defaults. It then lets the hook change the struct before encoding. A static counter numbers
 * every packet, and hooks sit in a static cache keyed by class, so one hook object is shared by
 * all converters and threads.
 */
package com.dralavo.net.wup.converter;

import com.duowan.jce.wup.UniPacket;
import com.duowan.taf.jce.JceStruct;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

final class WupRequestBodyConverter implements Converter<JceStruct, RequestBody> {
    /** 请求ID生成器 */
    public static AtomicInteger requestIdCounter = new AtomicInteger(1);
    /** Wup请求结构的mediaType */
    public static final MediaType MEDIA_TYPE = MediaType.parse("multipart/form-data");
    /** 拦截器缓存 */
    public static Map<Class<? extends WupHook>, WupHook> hookCache = Collections.synchronizedMap(new HashMap<>());
    /** 请求结构信息 */
    public RequestInfo requestInfo;

    public WupRequestBodyConverter(RequestInfo requestInfo) {
        this.requestInfo = requestInfo;
    }

    @Override
    public RequestBody convert(JceStruct value) throws IOException {
        String serviceName = null;
        String functionName = null;
        String reqName = null;
        Class<? extends WupHook> hookCls = null;
        // Only the annotations stored in RequestInfo are scanned, so settings come from there
        // alone.
        for (Annotation annotation : requestInfo.annotations) {
            if (annotation instanceof WupServant) {
                serviceName = ((WupServant) annotation).value();
            } else if (annotation instanceof WupFunction) {
                functionName = ((WupFunction) annotation).value();
            } else if (annotation instanceof WupRequestParam) {
                reqName = ((WupRequestParam) annotation).value();
            } else if (annotation instanceof WupInterceptor) {
                hookCls = ((WupInterceptor) annotation).value();
            }
        }
        // 若当前方法没有指定servantName, 则使用默认的servantName
        if (WupStrings.isEmpty(serviceName)) {
            serviceName = requestInfo.serviceName;
        }
        // The function name has no default: a method without it fails here on every call, before
        // any hook runs.
        if (WupStrings.isEmpty(functionName)) {
            throw new IllegalArgumentException("wup function name invalid");
        }
        if (WupStrings.isEmpty(reqName)) {
            reqName = "tReq";
        }

        WupHook hook;
        // A method's @WupInterceptor replaces the default hook for that call rather than running
        // alongside it.
        if (hookCls != null) {
            hook = getHook(hookCls);
        } else {
            hook = requestInfo.hook;
        }
        if (hook != null) {
            // Runs before packet.put, so any field the hook fills becomes part of the encoded
            // payload.
            hook.process(serviceName, functionName, value);
        }

        UniPacket packet = new UniPacket();
        packet.useVersion3();
        // getAndIncrement keeps IDs distinct across threads: the first request gets 1, the next 2,
        // and so on until the int wraps.
        packet.setRequestId(requestIdCounter.getAndIncrement());
        packet.setEncodeName("UTF-8");
        packet.setServantName(serviceName);
        packet.setFuncName(functionName);
        // The struct is stored under reqName, which is "tReq" when no non-empty @WupRequestParam
        // value was found.
        packet.put(reqName, value);
        byte[] data = packet.encode();
        return RequestBody.create(MEDIA_TYPE, data);
    }

    /**
     * 获取指定钩子对象
     *
     * @param cls 钩子对象类
     */
    public final WupHook getHook(Class<? extends WupHook> cls) {
        try {
            // Double-checked lookup. The unlocked get serves the usual cache hit. The second get,
            // under the map's own lock, stops two threads from each creating and caching an
            // instance.
            WupHook hook = hookCache.get(cls);
            if (hook == null) {
                synchronized (hookCache) {
                    hook = hookCache.get(cls);
                    if (hook == null) {
                        // Needs an accessible no-arg constructor. Any exception is swallowed:
                        // getHook returns null and the call goes on with no hook.
                        hook = cls.newInstance();
                        hookCache.put(cls, hook);
                    }
                }
            }
            return hook;
        } catch (Exception e) {
            // ignored
        }
        return null;
    }
}
