/*
 * Holds one shared anonymous a_2.a_3<Any> subclass instance, created when the object is first
 * accessed.
 */
package app.reflect

import kotlin.reflect.jvm.internal.impl.descriptors.a_2

internal object TypeTokenHolder {
    val typeToken: a_2.a_3<Any> = object : a_2.a_3<Any>() {}
}
