/*
 * Supplies a pass-through adapter for service methods whose return type is IRequest or a subtype,
 * and returns null for any other return type.
 */
package tv.athena.http

import java.lang.reflect.Type
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.RequestAdapter
import tv.athena.util.TypeUtils

internal class RequestAdapterFactory : RequestAdapter.Factory() {

    override fun create(
            returnType: Type,
            annotations: Array<Annotation>,
            httpService: IHttpService
    ): RequestAdapter<*, IRequest<*>>? {
        if (!IRequest::class.java.isAssignableFrom(TypeUtils.getRawType(returnType))) {
            return null
        }
        // For a return type of IRequest<String> this is String; it is stored on the adapter, but
        // adapt does not use it.
        val type = TypeUtils.getFirstTypeArgument(returnType)
        return IdentityRequestAdapter(type)
    }

    internal class IdentityRequestAdapter(val type: Type) : RequestAdapter<Any, IRequest<*>> {
        override fun adapt(request: IRequest<Any>): IRequest<*> {
            return request
        }
    }
}
