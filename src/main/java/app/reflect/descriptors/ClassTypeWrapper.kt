/*
 * Wraps a ClassDescriptor and exposes its defaultType as the provided type. Identity comes from
 * the descriptor alone.
 */
package app.reflect.descriptors

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.types.g0_2

open class ClassTypeWrapper(
    final override val classDescriptor: ClassDescriptor,
    original: ClassTypeWrapper?
) : KotlinTypeProvider, ClassDescriptorProvider {

    private val descriptor: ClassDescriptor = classDescriptor

    override val type: g0_2
        get() = classDescriptor.defaultType

    /**
     * Two wrappers, including subclass instances, are equal exactly when their descriptors are
     * equal; non-wrappers compare unequal.
     */
    override fun equals(other: Any?): Boolean {
        return this.classDescriptor == (other as? ClassTypeWrapper)?.classDescriptor
    }

    override fun hashCode(): Int {
        return classDescriptor.hashCode()
    }

    override fun toString(): String {
        return "Class{${type}}"
    }


}
