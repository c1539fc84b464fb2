/*
 * Contract for finding class descriptors: one by ClassId (null when not found), all of them under
 * an FqName, or a yes/no check for a name inside a package.
 */
package descriptor.scope

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlin.reflect.jvm.internal.impl.name.Name

interface ClassResolver {

    fun findClass(classId: ClassId): ClassDescriptor?

    fun getClassDescriptors(fqName: FqName): Collection<ClassDescriptor>

    fun hasClassNamed(packageFqName: FqName, name: Name): Boolean
}
