/*
 * A no-argument function object that does nothing when invoked.
 */
package tv.athena.util

import kotlin.jvm.internal.Lambda

internal object TimeUtilsConvertTimeToLong1 : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {}
}
