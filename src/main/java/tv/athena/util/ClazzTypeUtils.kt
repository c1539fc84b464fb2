package tv.athena.util

import java.lang.reflect.Type

/**
 * Checks on the API interfaces that IHttpService turns into proxies.
 */
object ClazzTypeUtils {

    /** Only an interface that extends no other interface can be a service. */
    @JvmStatic
    fun <T> validateServiceInterface(service: Class<T>) {
        if (!service.isInterface) {
            throw IllegalArgumentException("API declarations must be interfaces.")
        }
        if (service.interfaces.isNotEmpty()) {
            throw IllegalArgumentException("API interfaces must not extend other interfaces.")
        }
    }

    /** The response type T of a method returning IRequest<T>. */
    @JvmStatic
    fun getCallResponseType(returnType: Type): Type {
        return TypeUtils.getFirstTypeArgument(returnType)
    }
}
