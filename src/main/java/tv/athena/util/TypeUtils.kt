/*
 * Resolves reflected generic types for the HTTP layer. rawType reduces a Type to its class.
 * getSupertypeArgument finds how a class declares a given superclass or interface, with its type
 * arguments. getFirstTypeArgument pulls T out of types such as IRequest<T> or Deferred<T>, reading
 * a wildcard as its upper bound.
 */
package tv.athena.util

import java.lang.reflect.GenericArrayType
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.lang.reflect.WildcardType

/**
 * Reflection helpers for the generic types of service methods.
 */
object TypeUtils {

    /** The class behind a type, or null for a type variable. */
    @JvmStatic
    fun rawType(type: Type): Class<*>? {
        // A generic array maps to the array class of its component, so List<String>[] gives
        // List[]. A wildcard resolves through its first upper bound.
        return when (type) {
            is Class<*> -> type
            is ParameterizedType -> type.rawType as Class<*>
            is GenericArrayType -> rawType(type.genericComponentType)?.let { java.lang.reflect.Array.newInstance(it, 0).javaClass }
            is WildcardType -> rawType(type.upperBounds[0])
            is TypeVariable<*> -> null
            else -> null
        }
    }

    @JvmStatic
    fun getRawType(type: Type): Class<*> {
        // A null from rawType, as for a type variable T, becomes Object, so callers always get a
        // class.
        return rawType(type) ?: Any::class.java
    }

    /**
     * The generic form of supertype as type (whose class is rawType) declares it, e.g.
     * List<String> for an ArrayList<String> parameter.
     */
    @JvmStatic
    fun getSupertypeArgument(type: Type, rawType: Class<*>, supertype: Class<*>): Type {
        if (supertype == rawType) {
            return type
        }
        if (supertype.isInterface) {
            val interfaces = rawType.interfaces
            // An interface that is supertype itself returns its declared generic form. Otherwise
            // the search recurses into the first interface that extends supertype.
            for (i in interfaces.indices) {
                if (interfaces[i] == supertype) {
                    return rawType.genericInterfaces[i]
                } else if (supertype.isAssignableFrom(interfaces[i])) {
                    return getSupertypeArgument(rawType.genericInterfaces[i], interfaces[i], supertype)
                }
            }
        }
        // For a class, walks up the superclass chain, stopping where supertype is the direct
        // superclass or recursing into a superclass that implements it.
        if (!rawType.isInterface) {
            var current: Class<*> = rawType
            while (current != Any::class.java) {
                val superclass = current.superclass ?: break
                if (superclass == supertype) {
                    return current.genericSuperclass
                } else if (supertype.isAssignableFrom(superclass)) {
                    return getSupertypeArgument(current.genericSuperclass, superclass, supertype)
                }
                current = superclass
            }
        }
        // With no declaration found, the raw supertype comes back without type arguments.
        return supertype
    }

    /** The index-th type argument, a wildcard read as its upper bound. */
    @JvmStatic
    fun getTypeArgument(index: Int, type: ParameterizedType): Type {
        val argument = type.actualTypeArguments[index]
        return if (argument is WildcardType) argument.upperBounds[0] else argument
    }

    @JvmStatic
    fun getFirstTypeArgument(type: Type): Type {
        if (type !is ParameterizedType) {
            throw IllegalArgumentException("$type must be parameterized, e.g. IRequest<String>")
        }
        return getTypeArgument(0, type)
    }
}
