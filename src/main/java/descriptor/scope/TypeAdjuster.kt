/*
 * Hook for replacing the type computed for a class id. Identity hands the computed type back
 * unchanged.
 */
package descriptor.scope

import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.types.g0_2

interface TypeAdjuster {

    fun adjust(classId: ClassId, computedType: g0_2): g0_2

    object Identity : TypeAdjuster {
        override fun adjust(classId: ClassId, computedType: g0_2): g0_2 = computedType
    }
}
