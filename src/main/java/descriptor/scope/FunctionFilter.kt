/*
 * Predicate that decides, per class, whether a function descriptor is kept. AcceptAll keeps
 * everything, and SkipPlatformDependent filters on an annotation.
 */
package descriptor.scope

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.o0_2

interface FunctionFilter {

    fun accepts(classDescriptor: ClassDescriptor, functionDescriptor: o0_2): Boolean

    object AcceptAll : FunctionFilter {
        override fun accepts(
            classDescriptor: ClassDescriptor,
            functionDescriptor: o0_2
        ): Boolean = true
    }

    /**
     * Rejects a function whenever annotations.k(platformDependent) is true. The class argument is
     * not consulted.
     */
    object SkipPlatformDependent : FunctionFilter {
        override fun accepts(
            classDescriptor: ClassDescriptor,
            functionDescriptor: o0_2
        ): Boolean = !functionDescriptor.annotations.k(
            platformDependent
        )
    }
}
