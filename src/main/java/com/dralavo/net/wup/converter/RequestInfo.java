/*
 * Immutable bundle the factory gives each request converter: the fallback service name, the
 * fallback hook, and the method annotations read for per-call settings.
 */
package com.dralavo.net.wup.converter;

import java.lang.annotation.Annotation;

/**
 * 传入请求转换器的对象细节如下
 *
 */
class RequestInfo {

    public final String serviceName;
    public final WupHook hook;
    public final Annotation[] annotations;

    public RequestInfo(String serviceName, WupHook hook, Annotation[] annotations) {
        this.serviceName = serviceName;
        this.hook = hook;
        this.annotations = annotations;
    }
}
