/*
 * Annotation name that SkipPlatformDependent tests against. JvmName sets the class name Java
 * callers see.
 */
@file:JvmName("PlatformDependentNames")

package descriptor.scope

import kotlin.reflect.jvm.internal.impl.name.FqName

val platformDependent: FqName = FqName("kotlin.internal.PlatformDependent")
