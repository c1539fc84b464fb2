/*
 * adapt turns an IRequest<R> into a T; a Factory examines a Type, its annotations and the service
 * and returns an adapter or null.
 */
package tv.athena.http.api

import java.lang.reflect.Type

/**
 * Description: 请求适配器
 */
interface RequestAdapter<R, T> {

    /**
     * 返回值类型
     */
    abstract class Factory {
        abstract fun create(
            type: Type,
            annotations: Array<Annotation>,
            service: IHttpService,
        ): RequestAdapter<*, *>?
    }

    fun adapt(request: IRequest<R>): T
}
