/*
 * Composes two functions, so invoke feeds its argument to first and then hands that result to
 * second.
 */
package tv.athena.util

import kotlin.jvm.internal.Lambda

internal class EitherKtC1(private val first: (Any?) -> Any?, private val second: (Any?) -> Any?) :
    Lambda<Any?>(1), (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return second(first(p1))
    }
}
