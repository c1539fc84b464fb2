/*
 * Declares the per-class member lookups a caller can ask for: functions by name, constructors,
 * type aliases and nested class names, each answered for a given class descriptor. Empty is a
 * ready-made implementation for classes that contribute nothing.
 */
package descriptor.scope

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.c_2
import kotlin.reflect.jvm.internal.impl.descriptors.o0_2
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.types.a0_2

interface ClassMemberScope {

    /**
     * Returns an empty list for every query whatever the arguments, so callers can use it instead
     * of null.
     */
    object Empty : ClassMemberScope {
        override fun getFunctions(
            name: Name,
            classDescriptor: ClassDescriptor
        ): Collection<o0_2> = emptyList()
        override fun getConstructors(
            classDescriptor: ClassDescriptor
        ): Collection<c_2> = emptyList()
        override fun getTypeAliases(
            classDescriptor: ClassDescriptor
        ): Collection<a0_2> = emptyList()
        override fun getNestedClassNames(
            classDescriptor: ClassDescriptor
        ): Collection<Name> = emptyList()
    }

    fun getFunctions(name: Name, classDescriptor: ClassDescriptor): Collection<o0_2>

    fun getConstructors(classDescriptor: ClassDescriptor): Collection<c_2>

    fun getTypeAliases(classDescriptor: ClassDescriptor): Collection<a0_2>

    fun getNestedClassNames(classDescriptor: ClassDescriptor): Collection<Name>
}
