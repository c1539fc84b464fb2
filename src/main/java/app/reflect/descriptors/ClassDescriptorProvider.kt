/*
 * Interface extending ClassifierProvider that exposes a ClassDescriptor.
 */
package app.reflect.descriptors

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor

interface ClassDescriptorProvider : ClassifierProvider {

    val classDescriptor: ClassDescriptor
}
