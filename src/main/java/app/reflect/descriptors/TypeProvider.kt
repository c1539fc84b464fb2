/*
 * Interface extending ClassifierProvider with one getSimpleType method.
 */
package app.reflect.descriptors

import kotlin.reflect.jvm.internal.impl.types.a0_2

interface TypeProvider : ClassifierProvider {

    fun getSimpleType(): a0_2
}
